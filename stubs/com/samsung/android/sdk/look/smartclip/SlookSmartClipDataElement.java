/*
 * Stand-in for the Samsung Look SDK (com.samsung.android.sdk.look), which cannot be had here.
 * Only the members TMCMCore calls, written from its callers; not the vendor's code.
 */
package com.samsung.android.sdk.look.smartclip;

/** The clip data of a view, to which meta tags are added. */
public interface SlookSmartClipDataElement {
	void addTag(SlookSmartClipMetaTag tag);
}
