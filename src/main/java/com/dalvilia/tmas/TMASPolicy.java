/*
 * Keeps every policy value in one map keyed by name, with typed getters that coerce whatever value
 * is stored, while log-policy names go to a separate boolean map. initLogPolicyKeyList and then
 * initLogPolicyMap must run before setPolicyData, because only names already in the log map are
 * routed there. Until then, LP names from the server are stored in the general map.
 */
package com.dalvilia.tmas;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

/**
 * TMAS security policy: the protect flags for MAM and MCM, the watermark values and the log policy.
 * The server's policy is a JSON object whose names are the keys below; names it leaves out keep
 * their value (the default, or what setProtect set).
 */
public class TMASPolicy {

	/**
	 * Values are Integer, Boolean or String from the defaults and setters, or whatever the JSON
	 * parser produced. The getters never cast directly, so a value of an unexpected type reads as
	 * false, 0 or its text.
	 */
	private HashMap<String, Object> mValues = new HashMap<String, Object>();

	/**
	 * Ordered log-policy names, filled only by initLogPolicyKeyList.
	 */
	private ArrayList<String> logPolicyKeyList = new ArrayList<String>();
	/**
	 * Log-policy flags; its key set decides which server names count as log policy.
	 */
	private HashMap<String, Boolean> logPolicyMap = new HashMap<String, Boolean>();

	/**
	 * Only watermark values get defaults, and every other key is absent until the server or a
	 * setter adds it. So getRootingCheck starts false and getWMTimeInterval starts at 0.
	 */
	public TMASPolicy() {
		// watermark defaults, the same as TMWBitmapText's own (text size in hundredths, position 4 is the centre)
		mValues.put("wmAlpha", 80);
		mValues.put("wmTextSpacing", 50);
		mValues.put("wmTextSize", 30);
		mValues.put("wmText", "");
		mValues.put("wmTextRepetition", true);
		mValues.put("wmTextAngle", -45);
		mValues.put("wmTextPosition", 4);
		mValues.put("wmTextVisible", true);
		mValues.put("wmTextColor", "#FFFFFF");
		mValues.put("wmTextBorder", true);
	}

	/**
	 * Takes the policy the server sent (TMASNetwork.getReason()). The reply has the same form for
	 * every version.
	 */
	public void setPolicyData(String strReason, int nVer) {
		try {
			// A reply that is not a JSON object throws here and leaves every value as it was.
			JSONObject policy = new JSONObject(strReason);
			for (Iterator<String> keys = policy.keys(); keys.hasNext(); ) {
				String key = keys.next();
				// Routing depends on the map already holding the key; before initLogPolicyMap, an
				// LP name is stored in mValues instead.
				if (logPolicyMap.containsKey(key)) {
					// getBoolean accepts a JSON boolean or the strings true and false in any case,
					// and anything else throws. The catch then ends the loop, so keys not yet
					// reached are skipped while those already applied stay set.
					logPolicyMap.put(key, policy.getBoolean(key));
				} else {
					// A server value replaces the default or setter value whatever its type. A
					// JSON null is stored as JSONObject.NULL, which getText turns into "null" and
					// the other getters into false or 0.
					mValues.put(key, policy.get(key));
				}
			}
		} catch (JSONException e) {
			// Parse and type errors are only printed, and the method returns normally with
			// whatever it had applied.
			e.printStackTrace();
		}
	}

	public void initLogPolicyKeyList() {
		// Clearing first stops repeated calls from adding duplicate names, leaving 20 names: LPUSE
		// plus LP300 to LP318.
		logPolicyKeyList.clear();
		Collections.addAll(logPolicyKeyList, "LPUSE", "LP300", "LP301", "LP302", "LP303", "LP304", "LP305", "LP306",
				"LP307", "LP308", "LP309", "LP310", "LP311", "LP312", "LP313", "LP314", "LP315", "LP316", "LP317", "LP318");
	}

	public void initLogPolicyMap() {
		// Sets each listed name to false without clearing the map, so this also resets any flags
		// the server set earlier, and names from an earlier list stay in the map.
		for (String key : logPolicyKeyList) {
			logPolicyMap.put(key, false);
		}
	}

	/**
	 * Returns the live map, not a copy, so a caller's changes and later setPolicyData updates are
	 * seen on both sides.
	 */
	public HashMap<String, Boolean> getLogPolicyMap() { return logPolicyMap; }

	/**
	 * Only a stored Boolean true counts, so a JSON string "true" or the number 1 reads false.
	 */
	private boolean getFlag(String key) { return Boolean.TRUE.equals(mValues.get(key)); }

	private int getNumber(String key) {
		Object value = mValues.get(key);
		// Fractions are truncated, so 80.6 gives 80, and a string such as "80" gives 0.
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	private String getText(String key) {
		Object value = mValues.get(key);
		// Any stored type prints through toString, so 30 gives "30", and an absent key gives "".
		return value == null ? "" : value.toString();
	}

	// MAM
	public boolean getAppCheck() { return getFlag("appCheck"); }
	/**
	 * appCheck and hashKey have no setter, so only setPolicyData changes them.
	 */
	public String getHashKey() { return getText("hashKey"); }

	// MCM
	public boolean getRootingCheck() { return getFlag("rooting"); }
	/**
	 * Each setter writes the key its getter reads, so a later setPolicyData that includes that
	 * name overrides it.
	 */
	public void setRootingCheck(boolean value) { mValues.put("rooting", value); }
	public boolean getEmulatorCheck() { return getFlag("emulator"); }
	public void setEmulatorCheck(boolean value) { mValues.put("emulator", value); }
	public boolean getHDMICheck() { return getFlag("hdmi"); }
	public void setHDMICheck(boolean value) { mValues.put("hdmi", value); }
	public boolean getMIRACASTCheck() { return getFlag("miracast"); }
	public void setMIRACASTCheck(boolean value) { mValues.put("miracast", value); }
	public boolean getUSBCheck() { return getFlag("usb"); }
	public void setUSBCheck(boolean value) { mValues.put("usb", value); }
	public boolean getBlueToothCheck() { return getFlag("bluetooth"); }
	public void setBlueToothCheck(boolean value) { mValues.put("bluetooth", value); }
	/**
	 * nfc and tethering have no setter and change only through the server policy.
	 */
	public boolean getNFCCheck() { return getFlag("nfc"); }
	/**
	 * Reads the dataNet key, the same one that setDataNetCheck writes.
	 */
	public boolean getDataCheck() { return getFlag("dataNet"); }
	public void setDataNetCheck(boolean value) { mValues.put("dataNet", value); }
	public boolean getTetheringCheck() { return getFlag("tethering"); }
	public boolean getWIFICheck() { return getFlag("wifi"); }
	public void setWIFICheck(boolean value) { mValues.put("wifi", value); }
	public boolean getGPSCheck() { return getFlag("gps"); }
	public void setGPSCheck(boolean value) { mValues.put("gps", value); }
	public boolean getProcessCheck() { return getFlag("process"); }
	public void setProcessCheck(boolean value) { mValues.put("process", value); }
	public boolean getRemoteCheck() { return getFlag("remote"); }
	public void setRemoteCheck(boolean value) { mValues.put("remote", value); }
	public boolean getShortkeyCheck() { return getFlag("shortkey"); }
	public void setShortkeyCheck(boolean value) { mValues.put("shortkey", value); }
	public boolean getRecordCheck() { return getFlag("record"); }
	public void setRecordCheck(boolean value) { mValues.put("record", value); }
	public boolean getAudioRecordCheck() { return getFlag("audioRecord"); }
	public void setAudioRecordCheck(boolean value) { mValues.put("audioRecord", value); }
	public boolean getBackGround() { return getFlag("backGround"); }
	public void setBackGround(boolean value) { mValues.put("backGround", value); }
	public boolean getExceptionApplication() { return getFlag("exceptionApplication"); }
	public void setExceptionApplication(boolean value) { mValues.put("exceptionApplication", value); }

	// Watermark
	public boolean getWatermark() { return getFlag("watermark"); }
	public void setWatermark(boolean value) { mValues.put("watermark", value); }
	/** Seconds the device clock may differ from the server's; 0 checks nothing. */
	public int getWMTimeInterval() { return getNumber("wmTimeInterval"); }
	public int getWMAlpha() { return getNumber("wmAlpha"); }
	public void setWMAlpha(int value) { mValues.put("wmAlpha", value); }
	public int getWMTextSpacing() { return getNumber("wmTextSpacing"); }
	public void setWMTextSpacing(int value) { mValues.put("wmTextSpacing", value); }
	public int getWMTextSize() { return getNumber("wmTextSize"); }
	public void setWMTextSize(int value) { mValues.put("wmTextSize", value); }
	public String getWMText() { return getText("wmText"); }
	public void setWMText(String value) { mValues.put("wmText", value); }
	/**
	 * wmImage has no default, so it reads "" until it is set.
	 */
	public String getWMImage() { return getText("wmImage"); }
	public void setWMImage(String value) { mValues.put("wmImage", value); }
	public boolean getWMGlobal() { return getFlag("wmGlobal"); }
	public void setWMGlobal(boolean value) { mValues.put("wmGlobal", value); }
	public boolean getWMTextRepetition() { return getFlag("wmTextRepetition"); }
	public void setWMTextRepetition(boolean value) { mValues.put("wmTextRepetition", value); }
	public int getWMTextAngle() { return getNumber("wmTextAngle"); }
	public void setWMTextAngle(int value) { mValues.put("wmTextAngle", value); }
	/**
	 * Image angle and position have no defaults and read 0, unlike the text's -45 and 4.
	 */
	public int getWMImageAngle() { return getNumber("wmImageAngle"); }
	public void setWMImageAngle(int value) { mValues.put("wmImageAngle", value); }
	public int getWMTextPosition() { return getNumber("wmTextPosition"); }
	public void setWMTextPosition(int value) { mValues.put("wmTextPosition", value); }
	public int getWMImagePosition() { return getNumber("wmImagePosition"); }
	public void setWMImagePosition(int value) { mValues.put("wmImagePosition", value); }
	public boolean getWMTextVisible() { return getFlag("wmTextVisible"); }
	public void setWMTextVisible(boolean value) { mValues.put("wmTextVisible", value); }
	public boolean getWMImageVisible() { return getFlag("wmImageVisible"); }
	public void setWMImageVisible(boolean value) { mValues.put("wmImageVisible", value); }
	public boolean getWMGoogleUserVisible() { return getFlag("wmGoogleUserVisible"); }
	public void setWMGoogleUserVisible(boolean value) { mValues.put("wmGoogleUserVisible", value); }
	public boolean getWMIPVisible() { return getFlag("wmIPVisible"); }
	public void setWMIPVisible(boolean value) { mValues.put("wmIPVisible", value); }
	public boolean getWMDateVisible() { return getFlag("wmDateVisible"); }
	public void setWMDateVisible(boolean value) { mValues.put("wmDateVisible", value); }
	public boolean getWMUserIDVisible() { return getFlag("wmUserIDVisible"); }
	public void setWMUserIDVisible(boolean value) { mValues.put("wmUserIDVisible", value); }
	/**
	 * wmUserNameVisible and wmUserName have no setter and come only from the server policy.
	 */
	public boolean getWMUserNameVisible() { return getFlag("wmUserNameVisible"); }
	public String getWMUserName() { return getText("wmUserName"); }
	public String getWMTextColor() { return getText("wmTextColor"); }
	public void setWMTextColor(String value) { mValues.put("wmTextColor", value); }
	public boolean getWMTextBorder() { return getFlag("wmTextBorder"); }
	public void setWMTextBorder(boolean value) { mValues.put("wmTextBorder", value); }
	public boolean getWMMacVisible() { return getFlag("wmMacVisible"); }
	public void setWMMacVisible(boolean value) { mValues.put("wmMacVisible", value); }
	/**
	 * Read as a number, not a flag, so a JSON true stored here reads 0.
	 */
	public int getWMTimeVisible() { return getNumber("wmTimeVisible"); }
	public void setWMTimeVisible(int value) { mValues.put("wmTimeVisible", value); }
}
