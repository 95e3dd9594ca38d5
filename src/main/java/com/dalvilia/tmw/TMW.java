package com.dalvilia.tmw;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.dalvilia.common.util.DeviceUtil;
import com.dalvilia.common.util.TimeUtil;

import java.util.HashMap;

/**
 * Watermark: a TMWBitmapText drawn by a view laid over the caller's activity content. The policy
 * comes by key (TMASCore.initWM): 0 alpha (0-255), 1 text spacing, 2 text size (hundredths, 30 is
 * TMWBitmapText's 0.3), 3 text, 4 image, 5 global, 6 repetition, 7 text angle, 8 image angle,
 * 9 text position (row * 3 + column, 4 the centre; without repetition only), 10 image position,
 * 11 text visible, 12 image visible, 13 Google user visible, 14 IP visible, 15 date visible,
 * 16 shortkey check, 17 text color ("#RRGGBB"), 18 text border, 19 MAC visible, 20 time visible
 * (0 off). Date, time and the Wi-Fi MAC are added as lines under the text. The image, global,
 * Google user, IP and shortkey keys are kept but draw nothing.
 */
public class TMW {

	private Context mContext;
	private HashMap<Integer, Object> mPolicy = new HashMap<Integer, Object>();
	private View mView = null;

	public TMW(Context context) {
		mContext = context;
	}

	public void setPolicy(int key, int value) {
		mPolicy.put(key, value);
	}

	public void setPolicy(int key, boolean value) {
		mPolicy.put(key, value);
	}

	public void setPolicy(int key, String value) {
		mPolicy.put(key, value);
	}

	/**
	 * Lays the watermark over the activity, replacing one shown before.
	 * 
	 * @return 0, or -101 when the context is not an activity
	 */
	public int startWatermark(Context context) {
		stopWatermark(context);
		if (!(context instanceof Activity)) {
			return -101;
		}
		// text hidden: nothing to lay over the activity
		if (!getFlag(11, true)) {
			return 0;
		}
		Activity activity = (Activity) context;
		mView = new View(activity);
		mView.setBackground(makeBitmapText(activity.getResources().getConfiguration().orientation));
		activity.addContentView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return 0;
	}

	public void stopWatermark(Context context) {
		if (mView != null && mView.getParent() != null) {
			((ViewGroup) mView.getParent()).removeView(mView);
		}
		mView = null;
	}

	public void pause() {
		if (mView != null) {
			mView.setVisibility(View.INVISIBLE);
		}
	}

	public void resume() {
		if (mView != null) {
			mView.setVisibility(View.VISIBLE);
		}
	}

	public void configurationChanged(Configuration newConfig) {
		if (mView != null) {
			mView.setBackground(makeBitmapText(newConfig.orientation));
		}
	}

	private TMWBitmapText makeBitmapText(int orientation) {
		// TMWBitmapText takes the portrait size and turns it itself for landscape
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		Point size = new Point(Math.min(dm.widthPixels, dm.heightPixels), Math.max(dm.widthPixels, dm.heightPixels));
		TMWBitmapText text = new TMWBitmapText(mContext, size, makeText(), Color.BLACK,
				orientation == Configuration.ORIENTATION_LANDSCAPE ? TMWBitmapText.ORIENTATION_LANDSCAPE
						: TMWBitmapText.ORIENTATION_PORTRAIT);
		text.setRepetitionMode(getFlag(6, true));
		int position = getNumber(9, 4);
		text.setPosition(position % 3, position / 3);
		text.setTextSpacing(getNumber(1, 50));
		text.setTextSize(getNumber(2, 30) / 100f);
		text.setTextAngle(getNumber(7, -45));
		text.setTextColor(getText(17, "#FFFFFF"));
		text.setTextBorder(getFlag(18, true));
		text.setAlpha(getNumber(0, 255));
		return text;
	}

	private String makeText() {
		String strText = getText(3, "");
		if (getFlag(15, false)) {
			strText = addLine(strText, new TimeUtil(mContext).getCurrentDate());
		}
		if (getNumber(20, 0) != 0) {
			strText = addLine(strText, new TimeUtil(mContext).getCurrentTime());
		}
		if (getFlag(19, false)) {
			strText = addLine(strText, new DeviceUtil(mContext).getWifiMacAddress());
		}
		return strText;
	}

	private static String addLine(String strText, String strLine) {
		return strText.length() > 0 ? strText + "\n" + strLine : strLine;
	}

	private boolean getFlag(int key, boolean defaultValue) {
		Object value = mPolicy.get(key);
		return value instanceof Boolean ? (Boolean) value : defaultValue;
	}

	private int getNumber(int key, int defaultValue) {
		Object value = mPolicy.get(key);
		return value instanceof Integer ? (Integer) value : defaultValue;
	}

	private String getText(int key, String defaultValue) {
		Object value = mPolicy.get(key);
		return value instanceof String ? (String) value : defaultValue;
	}
}
