/*
 * Stand-in for the Samsung Look SDK (com.samsung.android.sdk.look), which cannot be had here.
 * Only the members TMCMCore calls, written from its callers; not the vendor's code.
 */
package com.samsung.android.sdk.look.smartclip;

import android.view.View;

/** Smart clip (screen clip) support; holds the listener type a view's clip data is asked through. */
public class SlookSmartClip {

	public interface DataExtractionListener {
		int onExtractSmartClipData(View view, SlookSmartClipDataElement data, SlookSmartClipCroppedArea croppedArea);
	}
}
