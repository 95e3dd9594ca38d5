package com.privofen.ncg.jni;

/**
 * The HTTP channel handed to the native core. The agent registers the current one here when
 * the application sets an Ncg2Agent.HttpRequestCallback.
 */
public class HttpRequestJniCallback {
    public static HttpRequestJniCallback mRegisteredCallback;
}
