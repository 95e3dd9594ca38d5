/*
 * Stand-in for the Samsung Look SDK (com.samsung.android.sdk.look), which cannot be had here.
 * Only the members TMCMCore calls, written from its callers; not the vendor's code.
 */
package com.samsung.android.sdk.look.smartclip;

/** One meta tag (type and value) of clip data. */
public class SlookSmartClipMetaTag {
	private final String mType;
	private final String mValue;

	public SlookSmartClipMetaTag(String type, String value) {
		mType = type;
		mValue = value;
	}
}
