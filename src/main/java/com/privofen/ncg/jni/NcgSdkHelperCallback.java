package com.privofen.ncg.jni;

/**
 * Helper object the agent hands to the native core at init, for calls from the core back into
 * Java.
 */
public class NcgSdkHelperCallback {
}
