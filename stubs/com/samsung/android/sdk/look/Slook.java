/*
 * Stand-in for the Samsung Look SDK (com.samsung.android.sdk.look), which cannot be had here.
 * Only the members TMCMCore calls, written from its callers; not the vendor's code.
 */
package com.samsung.android.sdk.look;

/** Entry point of the SDK; TMCMCore only constructs it to see whether the SDK is present. */
public class Slook {
	public Slook() {
	}
}
