/*
 * Builds one form-style request. The URL is kept exactly as given, and each setParameter call
 * appends one name=value pair in call order, so getParameter returns the POST body. Nothing checks
 * for duplicates, so setting a name twice sends it twice.
 */
package com.android.tmamcontrol.common;

/**
 * One request to the TMAM server: the endpoint URL and its fields in the order they were set.
 * Values are sent as given (TMAMMakeURL encodes the free-text ones itself).
 */
public class TMAMParameter {

	/**
	 * Shared field names, so every request class spells each field the same way.
	 */
	public static final String P_USERKEY = "userkey";
	public static final String P_PROCESSNAME = "processname";
	public static final String P_VERSIONCODE = "versioncode";
	public static final String P_VERSIONNAME = "versionname";
	public static final String P_PACKAGENAME = "packagename";
	public static final String P_OSNAME = "osname";
	public static final String P_OS = "os";
	public static final String P_OSVERSION = "osversion";
	public static final String P_DEVICEMODEL = "devicemodel";
	public static final String P_USERNAME = "username";
	public static final String P_USERID = "userid";
	public static final String P_PHONENUMBER = "phonenumber";
	public static final String P_MACADDRESS = "macaddress";
	public static final String P_IP = "ip";
	public static final String P_COMPANYCODE = "companycode";
	public static final String P_MOBILEAUTHKEY = "mobileauthkey";
	public static final String P_TRSTU = "trstu";
	public static final String P_POLSTU = "polstu";
	public static final String P_CYPERDATA = "cyperdata";
	public static final String P_AESKEY = "aeskey";
	public static final String P_SERIALDATA = "serialdata";
	public static final String P_FOLDERNAME = "foldername";
	public static final String P_NOTARIZATIONKEY = "notarizationkey";
	public static final String P_EVENTCODE = "eventcode";
	public static final String P_NETWORK_ENCRYPT = "encryptdata";

	private String mStrURL = null;
	private StringBuilder mParameter = new StringBuilder();

	public TMAMParameter(String strURL) {
		mStrURL = strURL;
	}

	public void setParameter(String strName, String strValue) {
		// The '&' is added only before the second and later pairs, so the body never starts with
		// one. For example, ("a","1") then ("b","2") gives "a=1&b=2". A null value is written as
		// the text null.
		if (mParameter.length() > 0) {
			mParameter.append('&');
		}
		mParameter.append(strName).append('=').append(strValue);
	}

	public String getURL() {
		return mStrURL;
	}

	/**
	 * @return the fields as "name=value&name=value"
	 */
	public String getParameter() {
		return mParameter.toString();
	}
}
