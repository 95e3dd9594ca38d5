/*
 * Drives a device-protection library through its lifecycle. init checks the environment and stores
 * the server settings, then fetches or registers policy over the network depending on the version
 * number. From the resulting TMASPolicy it sets up as many as three modules: app-modify checks,
 * the MCM device checks and a watermark. startTMAS, resumeTMAS, pauseTMAS and stopTMAS forward to
 * those modules, and each returns early until a successful init has set mIsInit. pauseTMAS starts
 * a background thread that polls the foreground package and posts watermark pause or resume
 * messages to a main-looper handler. Settings also live in static TMASData fields and default
 * shared preferences, so they are shared across instances; finish clears part of them.
 */
package com.dalvilia.tmas;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;

import com.android.tmamcontrol.TMAMDeviceControl;
import com.android.tmamcontrol.common.TMAMData;
import com.dalvilia.mcm.TMCM;
import com.dalvilia.mdm.deviceadmin.TMASDeviceAdminReg;
import com.dalvilia.mdm.push.GCMControl;
import com.dalvilia.tmas.common.TMASData;
import com.dalvilia.tmas.common.TMASDeviceUtil;
import com.dalvilia.tmas.network.TMASNetwork;
import com.dalvilia.tmw.TMW;

import java.lang.reflect.Field;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * TMAS Core Class
 * 
 */
public class TMASCore {

	/**
	 * Static, so shared by all instances. Any init that completes with a non-null domain sets it,
	 * and the static sendReport reads it; nothing shown resets it.
	 */
	private static boolean mIsMCMLog = false;

	/**
	 * Filled only by the six-argument constructor so that the no-argument init can forward them;
	 * the other init overload does not store its arguments here.
	 */
	private String serverUrl;
	private String userId;
	private String company;
	private String senderId;
	private int moduleVersion;

	/**
	 * Created at the start of init; registerApplication also reads it, so init must have run
	 * first.
	 */
	private TMASDeviceUtil deviceUtil;

	private Context mContext = null;
	/**
	 * Starts as an empty policy. init fills it from the server response, setProtect edits it, and
	 * finish sets it to null.
	 */
	private TMASPolicy mPolicy = new TMASPolicy();
	/**
	 * Created only by initMAM when the policy enables app checks, and released with deleteData
	 * when a later init step fails or finish runs.
	 */
	private TMAMDeviceControl mTMAM = null;
	/**
	 * Rebuilt on every init. While it is null, the methods that forward to it do nothing, return
	 * -105 or return an empty string.
	 */
	private TMCM mTMCM = null;
	private TMW mTMW = null;

	/**
	 * Set only at the end of a fully successful init and cleared by finish; the public lifecycle
	 * methods check it first.
	 */
	private boolean mIsInit = false;

	/**
	 * Context last passed to resumeTMAS. stopTMAS compares against it by reference, not by equals.
	 */
	private Object mResumedContext = null;

	/**
	 * Set by pauseTMAS and consumed by screenPackageCheckLG: while true, the next non-launcher
	 * foreground package is recorded as mStrProtectPackageLG.
	 */
	protected boolean mIsProtect = false;
	protected String mStrProtectPackageLG = null;
	/**
	 * Written on the caller thread and read by the polling thread, hence volatile. resumeTMAS
	 * clears it, which ends the loop after its current pass.
	 */
	protected volatile boolean mIsPause = false;
	
	/**
	 * Loop condition of the polling thread. It starts true, pauseTMAS sets it true again, and
	 * stopTMAS and finish set it false.
	 */
	private volatile boolean isPauseThreadRunning = true; 

	/**
	 * Kept between calls, so when a usage-stats query yields nothing, the previous package is
	 * compared again.
	 */
	private String mStrTopPackageNameForLG = "";


	public TMASCore() {
	}

	public TMASCore(
			Context context,
			String serverUrl,
			String userId,
			String company,
			String senderId,
			int moduleVersion) {
		// Only stores the arguments; no validation or network work happens until init().
		this.mContext = context;
		this.serverUrl = serverUrl;
		this.userId = userId;
		this.company = company;
		this.senderId = senderId;
		this.moduleVersion = moduleVersion;
	}

	/**
	 * Tmas initialization with the values given to the constructor.
	 * 
	 * @return TMAS Function Call result code
	 */
    public int init( ){
		// Forwards the values stored by the six-argument constructor; after the no-argument
		// constructor these are all null or 0.
		return init(this.mContext, this.serverUrl, this.userId, this.company, this.senderId ,this.moduleVersion);
	}

	/**
	 * Tmas initialization
	 * 
	 * <p>
	 * <b>Request Version :</b> {@link TMASData#mVer}
	 * <p>
	 * @param context
	 * 		Need Context Instance 
	 * @param mStrDomainURL
	 * 		TMAS server domain
	 * @param mStrUserID
	 * 		TMDM & Mobile security policy user ID
	 * @param mStrCompany
	 * 		TMDM Company code
	 * @param mStrSenderID
	 * 		GCM Sender ID
	 * @param mVer 
	 * 		TMAS Version
	 * @return TMAS Function Call result code
	 * 
	 */
	public int init(Context context, String mStrDomainURL, String mStrUserID, String mStrCompany, String mStrSenderID, int mVer) {
		/* set the mContext, check the valid */
		if (TMASData.checkTimeOut()) {
			// This check runs before anything is assigned, so returning -107 leaves every field
			// and preference untouched.
			return -107;
		}
		mContext = context;
		
		deviceUtil = new TMASDeviceUtil(mContext);
		
		// Returns -101 for a null context or -102 below API level 9; the policy is not touched in
		// either case.
		int nResult = checkValue();
		if (nResult != 0) {
			return nResult;
		}
		
		// The log policy key list and map are prepared before the server policy is applied and
		// before initMCM hands the map to the MCM module.
		mPolicy.initLogPolicyKeyList();
		mPolicy.initLogPolicyMap();

		SharedPreferences.Editor editor;
		// With a null or empty domain the whole server step is skipped: no preference is written,
		// no policy is fetched and no MAM module is created, so only local TMASPolicy settings
		// drive the MCM and watermark setup.
		if (mStrDomainURL != null && mStrDomainURL.length() > 0) {
			// TMDM Policy
			editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
			TMASData.mStrDomainURL = mStrDomainURL;
			editor.putString("tmas_domain", mStrDomainURL);
			TMASData.mStrUserID = mStrUserID;
			TMASData.mStrCompany = mStrCompany;

			TMASData.mVer = mVer;
			// Versions below 7 use the register-application call and optional push setup, and 7
			// uses the mobile-policy call. Anything above 7 returns -105, and the pending domain
			// preference edit is then never committed.
			if (mVer < 7) {
				// Old Version TMDM
				TMASData.mStrSenderID = mStrSenderID;
				editor.putString("tmas_senderid", mStrSenderID);
				editor.commit();
				// Push setup runs only for a non-empty sender id; TMASData.mIsGCM records the
				// outcome for other code.
				if (TMASData.mStrSenderID != null && TMASData.mStrSenderID.length() > 0) {
					TMASData.mIsGCM = true;
				} else {
					TMASData.mIsGCM = false;
				}
				if (TMASData.mIsGCM) {
					GCMControl mTMGC = new GCMControl();
					mTMGC.startGCM(mContext);
					// Device admin registration needs an Activity, so it is skipped when init
					// received another kind of context.
					if (mContext instanceof Activity) {
						TMASDeviceAdminReg.registerDeviceAdmin((Activity)mContext);
					}
				}
				TMASNetwork mTN = new TMASNetwork();
				// A non-zero network result is returned as is, before any policy is applied.
				int nRet = mTN.sendRegisterApplication(mContext);
				if (nRet != 0) {
					return nRet;
				}
				mPolicy.setPolicyData(mTN.getReason(), mVer);
			} else if (mVer == 7) {
				// New Version TMDM
				editor.commit();
				TMASNetwork mTN = new TMASNetwork();
				int nRet = mTN.getMobilePolicy(mContext);
				if (nRet != 0) {
					return nRet;
				}
				mPolicy.setPolicyData(mTN.getReason(), mVer);
				
				// When the watermark has a time interval, device and server clocks must agree
				// within that many seconds. Example: server 1,000,000 ms and device 1,031,000 ms
				// give 1000 and 1031 seconds, a difference of 31, so an interval of 30 makes init
				// return -109 while 60 lets it continue.
				if ( mPolicy.getWatermark() ) {
					if ( mPolicy.getWMTimeInterval()  > 0 ) {
						long serverTime = mTN.getTMASResponseInfo().getServerTime();
						
						long currentTime = System.currentTimeMillis();
						Date dateServerTime = new Date(serverTime);
						Date dateCurrentTime = new Date(currentTime);
						
						SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMMddHHmmss");
						simpleDate.format(dateServerTime);
						simpleDate.format(dateCurrentTime);
						
						// Integer division drops the milliseconds before subtracting, so 1,999 ms
						// and 1,000 ms both count as second 1.
						long longServerTime = serverTime / 1000;
						long longCurrentTime = currentTime / 1000;
						
						long sub = Math.abs( longServerTime - longCurrentTime );
						if ( sub > mPolicy.getWMTimeInterval() ) {
							return -109;
						}
						
					}
				}
				
			} else {
				// Unknown Version
				return -105;
			}
			// On a MAM failure the module's data is deleted and the field cleared, so a failed
			// init leaves no MAM module behind.
			if (mPolicy.getAppCheck()) {
				nResult = initMAM();
				if (nResult != 0) {
					if (mTMAM != null) {
						mTMAM.deleteData(mContext);
						mTMAM = null;
					}
					return nResult;
				}
			}
		}
		// MCM is set up even without a domain. If it fails, both MAM and MCM are torn down before
		// the error is returned.
		nResult = initMCM();
		if (nResult != 0) {
			if (mTMAM != null) {
				mTMAM.deleteData(mContext);
				mTMAM = null;
			}
			if (mTMCM != null) {
				mTMCM.finalProtect();
				mTMCM = null;
			}
			return nResult;
		}
		// With the watermark off, a watermark module is still kept when both the shortkey check
		// and the exception-application flag are on. Policies 11 and 12 are set false and policy
		// 16 true, the key initWM uses for the shortkey check. Otherwise any existing module is
		// stopped and dropped.
		if (mPolicy.getWatermark()) {
			nResult = initWM(mStrUserID);
			if (nResult != 0) {
				return nResult;
			}
		} else {
			if (mPolicy.getShortkeyCheck()
					&& mPolicy.getExceptionApplication()) {
				if (mTMW == null) {
					mTMW = new TMW(mContext);
				}
				if (mTMW != null) {
					mTMW.setPolicy(11, false);
					mTMW.setPolicy(12, false);
					mTMW.setPolicy(16, true);
				}
			} else {
				if (mTMW != null) {
					mTMW.stopWatermark(mContext);
					mTMW = null;
				}
			}
		}
		
		// Reached only after every earlier step returned 0.
		mIsInit = true;
		
		// A non-null domain, even an empty one, turns on the static flag that lets sendReport send
		// logs.
		if ( mStrDomainURL != null ) {
			mIsMCMLog = true;
		}
		
		// nResult is 0 here, because every non-zero result has already been returned.
		return nResult;
	}
	/**
	 * Creates the module with the stored domain and the policy hash key, and on success turns on
	 * protect policy 100. A module result of 100 maps to -105, other non-zero results pass
	 * through, and success stays 0. mTMAM is assigned before initialisation, so the caller must
	 * release it on failure.
	 */
	private int initMAM() {
		mTMAM = new TMAMDeviceControl();
		int nResult = mTMAM.initProtectMAS(mContext, TMASData.mStrDomainURL, mPolicy.getHashKey());
		if (nResult == 0) {
			mTMAM.setProtectPolicy(100, true, null);
		}
		if (nResult != 0) {
			if (nResult == 100) {
				nResult = -105;
			}
		} else {
			nResult = 0;
		}
		return nResult;
	}
	/**
	 * Replaces any earlier MCM module, releasing it with finalProtect, so repeated init calls
	 * never hold two. The new module gets a back-reference to this core and the application
	 * context. On success it receives the log map, the background flag and each check from mPolicy
	 * under a string key. A result of -100 maps to -105 and other failures pass through.
	 */
	private int initMCM() {
		if (mTMCM != null) {
			mTMCM.finalProtect();
			mTMCM = null;
		}
		mTMCM = new TMCM();
		mTMCM.setTMASCore(this);
		int nResult = mTMCM.initProtect(mContext.getApplicationContext());
		// the MCM module reports success with 1
		if (nResult != 1) {
			if (nResult == -100) {
				nResult = -105;
			}
			return nResult;
		}

		// putEventLog reads this flag before sending anything.
		mTMCM.setIsTMASInputFlag(true);
		mTMCM.setLogPolicyValue(mPolicy.getLogPolicyMap());
		mTMCM.setBackGround(mPolicy.getBackGround());
		mTMCM.setProtect("ROOTING", mPolicy.getRootingCheck());
		mTMCM.setProtect("EMULATOR", mPolicy.getEmulatorCheck());
		mTMCM.setProtect("HDMI", mPolicy.getHDMICheck());
		mTMCM.setProtect("MIRACAST", mPolicy.getMIRACASTCheck());
		mTMCM.setProtect("USB", mPolicy.getUSBCheck());
		mTMCM.setProtect("BLUETOOTH", mPolicy.getBlueToothCheck());
		mTMCM.setProtect("NFC", mPolicy.getNFCCheck());
		mTMCM.setProtect("DATANET", mPolicy.getDataCheck());
		mTMCM.setProtect("TETHERING", mPolicy.getTetheringCheck());
		mTMCM.setProtect("WIFI", mPolicy.getWIFICheck());
		mTMCM.setProtect("GPS", mPolicy.getGPSCheck());
		mTMCM.setProtect("PROCESS_CHECK", mPolicy.getProcessCheck());
		mTMCM.setProtect("REMOTE_CHECK", mPolicy.getRemoteCheck());
		mTMCM.setProtect("CAPTURE_KEY", mPolicy.getShortkeyCheck());
		mTMCM.setProtect("RECORD_CHECK", mPolicy.getRecordCheck());
		mTMCM.setProtect("AUDIO_RECORD_CHECK", mPolicy.getAudioRecordCheck());

		return 0;
	}
	/**
	 * Copies watermark settings from mPolicy into the TMW module by numeric key, then builds the
	 * text for key 3. It starts with the policy text, then adds the user name and user id, each on
	 * a new line, when visible and non-empty. Example: text "A", name "B", id "C" gives "A\nB\nC";
	 * empty text with only id "C" gives "C".
	 */
	private int initWM(String mStrUserID) {
		if (mTMW == null) {
			mTMW = new TMW(mContext);
		}

		mTMW.setPolicy(0, mPolicy.getWMAlpha());
		mTMW.setPolicy(1, mPolicy.getWMTextSpacing());
		mTMW.setPolicy(2, mPolicy.getWMTextSize());
		mTMW.setPolicy(4, mPolicy.getWMImage());
		mTMW.setPolicy(5, mPolicy.getWMGlobal());
		mTMW.setPolicy(6,
				mPolicy.getWMTextRepetition());
		mTMW.setPolicy(7, mPolicy.getWMTextAngle());
		mTMW.setPolicy(8, mPolicy.getWMImageAngle());
		mTMW.setPolicy(9, mPolicy.getWMTextPosition());
		mTMW.setPolicy(10, mPolicy.getWMImagePosition());
		mTMW.setPolicy(11, mPolicy.getWMTextVisible());
		mTMW.setPolicy(12, mPolicy.getWMImageVisible());
		mTMW.setPolicy(13,
				mPolicy.getWMGoogleUserVisible());
		mTMW.setPolicy(14, mPolicy.getWMIPVisible());
		mTMW.setPolicy(15, mPolicy.getWMDateVisible());
		// Key 16 carries the shortkey check, the same key init sets directly when the watermark is
		// off.
		mTMW.setPolicy(16, mPolicy.getShortkeyCheck());
		mTMW.setPolicy(17, mPolicy.getWMTextColor());
		mTMW.setPolicy(18, mPolicy.getWMTextBorder());
		mTMW.setPolicy(19, mPolicy.getWMMacVisible());
		mTMW.setPolicy(20, mPolicy.getWMTimeVisible() );
		
		String strWMText = mPolicy.getWMText();
		
		boolean WMUserVisible = mPolicy.getWMUserNameVisible();
		if ( WMUserVisible ) {
			String strWMUserName = mPolicy.getWMUserName();
			if ( strWMUserName != null && strWMUserName.length() > 0 ) {
				if ( strWMText.length() > 0 ) {
					strWMText += "\n";
				}
				strWMText += strWMUserName;
			}
		}

		WMUserVisible = mPolicy.getWMUserIDVisible();
		if ( WMUserVisible && ( mStrUserID != null && mStrUserID.length() > 0 ) ) {
				if ( strWMText.length() > 0 ) {
					strWMText += "\n";
				}
				strWMText += mStrUserID;
		}
		
		mTMW.setPolicy(3, strWMText);

		return 0;
	}

	/**
	 * Application modify check
	 * 
	 * @return TmasCode Error Type
	 */
	public int checkApp() {
		// Returns -105 before init, after finish, or when app check is on but no MAM module
		// exists. When app check is off it returns 0 without checking.
		if (!mIsInit) {
			return -105;
		}
		if (mPolicy == null) {
			return -105;
		}
		if (!mPolicy.getAppCheck()) {
			return 0;
		}
		if (mTMAM == null) {
			return -105;
		}
		// Module result 100 maps to -105 and 204 to -104; other non-zero results pass through
		// unchanged.
		int nResult = mTMAM.checkAppModify();
		if (nResult != 0) {
			if (nResult == 100) {
				return -105;
			} else {
				if (nResult == 204) {
					return -104;
				} else {
					return nResult;
				}
			}
		}
		return 0;
	}

	/**
	 * Returns the modify check data of the MAM module.
	 * 
	 * @return CERTIFICATION Value, or null before initialization or when app check is off
	 */
	public String getCertificationCode() {
		if (!mIsInit || mTMAM == null) {
			return null;
		}
		return mTMAM.getModifyCheckData();
	}

	/**
	 * Registers the application data at the TMAS server.
	 * 
	 * <p>
	 * 
	 * @param context
	 * 			use getContext Method Call 
	 * @param domain
	 * 			TMAS Server Domain URL
	 * @param extraInfo
	 * 			additional data sent with the application data
	 * @return TmasCode
	 */
	public int registerApplication(Context context, String domain, String extraInfo) {

		// Does not require mIsInit, but reads deviceUtil. Its checks run in order: OS level gives
		// -102, an empty domain -103, and the timeout -107.
		if (Build.VERSION_CODES.GINGERBREAD > deviceUtil.getOSSdkInt()) {
			return -102;
		}

		if (domain == null || domain.length() <= 0) {
			return -103;
		}

		if (TMASData.checkTimeOut()) {
			return -107;
		}

		int nResult = 0;
		try {
			ApplicationInfo applicationInfo = context.getApplicationInfo();
			PackageManager pm = context.getPackageManager();
			PackageInfo mPackageInfo = pm.getPackageInfo(context.getPackageName(), 0);
			
			TMAMDeviceControl registerMAM = new TMAMDeviceControl();
			// Sets a static product type on TMAMData before the insert, so the value is global and
			// outlives this call.
			TMAMData.PRODUCT_TYPE = 2;

			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
			// Saved under the same key init uses, and committed before the network call, so it
			// persists even if registration fails.
			editor.putString("tmas_domain", domain);
			editor.commit();

			nResult = registerMAM.insertApplicationData(
					context, domain, applicationInfo.publicSourceDir,
					applicationInfo.loadLabel(pm).toString(),
					String.valueOf(mPackageInfo.versionCode), mPackageInfo.versionName, 
					mPackageInfo.packageName, extraInfo);
			// Maps module codes 204, 300 and 302 to -104, -4003 and -4002; any other non-zero code
			// is returned unchanged.
			if (nResult != 0) {
				switch (nResult) {
				case 204:
					nResult = -104;
					break;
				case 300:
					nResult = -4003;
					break;
				case 302:
					nResult = -4002;
					break;
				}
			}
		} catch (Exception e) {
			// Any exception, including PackageManager.NameNotFoundException from getPackageInfo,
			// becomes -4001.
			nResult = -4001;
			e.printStackTrace();
		}
		return nResult;
	}

	/**
	 * Tmas Start Method
	 * 
	 * <p>
	 * @param context
	 * 			use getContext Method Call 
	 * @return TmasCode
	 */
	public int start(Context context) {
		if (!mIsInit) {
			return -105;
		}

		// Without an MCM module this still returns 0 once initialised.
		if (mTMCM != null) {
			mTMCM.start(context);
		}

		return 0;
	}

	/**
	 * Resumes the MCM protection and checks its state.
	 * 
	 * @param context
	 */
	public void resume(Context context) {
		if (!mIsInit) {
			return;
		}
		if (mTMCM != null) {
			mTMCM.resume(context);
		} else {
			return;
		}
		// Runs only when an MCM module exists, right after its resume call.
		mTMCM.checkProtect();
	}

	public void pause() {
		if (!mIsInit) {
			return;
		}
		if (mTMCM != null) {
			mTMCM.pause();
		} else {
			return;
		}
	}

	public void stop(Context context) {
		if (!mIsInit) {
			return;
		}
		if (mTMCM != null) {
			mTMCM.stop();
		} else {
			return;
		}
	}

	/**
	 * Clears the shared static domain and push flag, ends the polling loop through its flag,
	 * releases MAM and MCM, and drops the context and policy. mTMW is left as it is.
	 */
	public void finish() {
		TMASData.mStrDomainURL = null;
		TMASData.mIsGCM = false;
		mIsInit = false;
		setPauseThreadFlag(false);
		if (mTMAM != null) {
			mTMAM.deleteData(mContext);
			mTMAM = null;
		}
		if (mTMCM != null) {
			mTMCM.finalProtect();
			mTMCM = null;
		}
		mContext = null;
		mPolicy = null;
	}

	/**
	 * The context check comes first, so a null context gives -101 whatever the OS level.
	 */
	private int checkValue() {
		if (mContext == null) {
			return -101;
		} else if (Build.VERSION_CODES.GINGERBREAD > deviceUtil.getOSSdkInt()) {
			return -102;
		}
		return 0;
	}

	/**
	 * MCM Data Report Function
	 * 
	 * <p>
	 * @param context
	 * 			use getContext Method Call 
	 * @param reportData
	 * 			Report Data
	 */
	@Deprecated
	public static void sendReport(Context context, String reportData) {
		// Static, so it can be called without an instance. It depends on the static mIsMCMLog that
		// init sets, and sends without waiting for a result.
		if ( mIsMCMLog ) {
			TMASNetwork mTN = new TMASNetwork();
			mTN.sendEventLogNoWait(context, reportData);
		}
	}
	
	/**
	 * Sends an event log when TMAS input is enabled.
	 * 
	 * @param reportData
	 * @return result code, 0 when nothing was sent, -105 before init or after finish
	 */
	public int putEventLog(String reportData) {
		if (mTMCM == null) {
			return -105;
		}
		int nResult = 0;
		// initMCM turns this flag on, so after a normal init the log is sent and the network
		// result returned; with the flag off the method returns 0.
		if ( mTMCM.isTMASInputFlag() ) {
			TMASNetwork mTN = new TMASNetwork();
			nResult = mTN.putReportEvent(mContext, reportData);
		}
		return nResult;
	}

	/**
	 * Setting CompanyImage Path From Image Backgroud Frame
	 * 
	 * <p>
	 * @param strLogoPath Company Log Image Path
	 * 
	 */
	public void setLogoImagePath(String strLogoPath) {
		if (mTMCM != null) {
			mTMCM.setLogoImagePath(strLogoPath);
		} else {
			return;
		}
	}

	/**
	 * Check Protect Tmas Status
	 * 
	 * @return TmasCode Error Type
	 */
	public int checkStatus() {
		if (mTMCM == null) {
			return -105;
		}
		return mTMCM.checkStatus();
	}

	public void configurationChanged(Configuration newConfig) {
		// Does not check mIsInit; it forwards whenever a watermark module exists.
		if (mTMW != null) {
			mTMW.configurationChanged(newConfig);
		}
	}

	/**
	 * TMASCore + TMWCore System Is Complete Start 
	 * <p>
	 * we recommended Activity onStart Call
	 * 
	 * @param context
	 * 			use getContext Method Call 
	 * @return TmasCode
	 */
	public int startTMAS(Context context) {
		if (!mIsInit) {
			return -105;
		}
		// mIsInit was just checked, so start returns 0 here and the watermark always starts next.
		int nRet = start(context);
		if (nRet != 0) {
			return nRet;
		}
		nRet = startWM(context);
		return nRet;
	}

	/**
	 * TMASCore + TMWCore System Is Resume
	 * <p>
	 * we recommended Activity onResume Call.
	 * 
	 * @param context
	 * 			use getContext Method Call 
	 */
	public void resumeTMAS(Context context) {
		if (!mIsInit) {
			return;
		}
		// Clearing mIsPause makes a polling thread from pauseTMAS exit after its current pass. The
		// context is remembered for stopTMAS.
		mIsPause = false;
		resume(context);
		resumeWM();
		mResumedContext = context;
	}

	/**
	 * TMASCore + TMWCore System Is Pause
	 * <p>
	 * we recommended Activity onPause Call.
	 * 
	 * @param context
	 * 			use getContext Method Call 
	 */
	public void pauseTMAS(Context context) {
		if (!mIsInit) {
			return;
		}
		
		Log.d("vendorScreenException", "current package : " + mContext.getPackageName());
		
		// Reset to true so the loop can run again after an earlier stopTMAS cleared it.
		setPauseThreadFlag(true);
		mIsPause = true;
		// Makes the next non-launcher package seen by screenPackageCheckLG become the remembered
		// package.
		mIsProtect = true;

		
		// The polling thread checks every 500 ms. It ends when stopTMAS or finish clears
		// isPauseThreadRunning or resumeTMAS clears mIsPause. MCM pause and resume run on this
		// thread, while watermark changes are posted to mHandler.
		new Thread( new Runnable() {
			@Override
			public void run() {
	            while( isPauseThreadRunning ) {
					try {
						Thread.sleep(500);
						PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
						boolean isScreenOn = powerManager.isScreenOn();
						
						// Without the exception flag, the loop pauses MCM and the watermark and
						// exits as soon as another app is on top or the screen is off;
						// screenPackageCheck returns 0 for another app.
						if ( !mPolicy.getExceptionApplication() ) {
							int nPackageCheck = screenPackageCheck();
							if ( nPackageCheck == 0 || !isScreenOn ) {
								Log.d("PauseCheck", "ExceptionApplication : false  nPackageCheck == 0");
								mHandler.sendEmptyMessage(1);
								pause();
								break;
							}
						} else {
							// With the exception flag the loop keeps running through three cases.
							// 0 pauses. 1, a remembered other app, resumes while the screen is
							// off, and otherwise pauses and sends the user to the home screen. 2,
							// this app or a listed system package, pauses and goes home only when
							// the screen is off.
							int nPackageCheck = screenPackageCheckLG();
							Log.d("vendorScreenException", "nPackageCheck : " + nPackageCheck);
							Log.d("vendorScreenException", "isScreenOn : " + isScreenOn);
							Log.d("vendorScreenException", "------------------------------------");
							
							if ( nPackageCheck == 0 ) {
									mHandler.sendEmptyMessage(1);
									pause();
							} else if ( nPackageCheck == 1 ) {
								if ( !isScreenOn ) {
									mHandler.sendEmptyMessage(2);
									resume(mContext);
								} else {
									mHandler.sendEmptyMessage(1);
									pause();
									
									Intent intent = new Intent(Intent.ACTION_MAIN);
									intent.addCategory(Intent.CATEGORY_HOME);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									mContext.startActivity(intent);
								}
							} else if ( nPackageCheck == 2 ) {
								if ( !isScreenOn ) {
									mHandler.sendEmptyMessage(1);
									pause();
									
									Intent intent = new Intent(Intent.ACTION_MAIN);
									intent.addCategory(Intent.CATEGORY_HOME);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									mContext.startActivity(intent);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Checked after each pass, so resumeTMAS takes effect within one 500 ms sleep
					// plus one pass.
					if (!mIsPause) {
						break;
					}
	            }
			}
		}).start();
	}
	
	public void setPauseThreadFlag( boolean isRun ) {
		isPauseThreadRunning = isRun;
	}
	
	/**
	 * Bound to the main looper, so pauseWM and resumeWM requested by the polling thread run on the
	 * UI thread.
	 */
	ResponseHandler mHandler = new ResponseHandler( Looper.getMainLooper() );

	/** Pauses (1) or resumes (2) the watermark on the main thread. */
	class ResponseHandler extends Handler {
	     public ResponseHandler(Looper looper) {
	         super(looper);
	     }
	     @Override
	     public void handleMessage(Message msg) 
	     {
	       if ( msg.what == 1 ) {
				pauseWM(mContext);
	       } else if ( msg.what == 2 ) {
	    	   resumeWM();
	       }
	    }
	  }

	/**
	 * TMASCore + TMWCore System Is Complete End
	 * <p>
	 * we recommended Activity onStop Call.
	 * 
	 * @param context
	 * 			use getContext Method Call 
	 */
	public void stopTMAS(Context context) {
		if (!mIsInit) {
			return;
		}
		// Only the context last given to resumeTMAS stops MCM, ends the polling loop and stops the
		// watermark, in that order. Any other context returns without effect, so an activity
		// stopped after another one resumed does not end protection.
		if (mResumedContext == context) {
			stop(context);
			setPauseThreadFlag(false);
			stopWM(context);
		} else {
			return;
		}
	}

	/**
	 * Starts the watermark.
	 * 
	 * @param context
	 * @return TmasCode
	 */
	public int startWM(Context context) {
		if (!mIsInit) {
			return -105;
		}
		// Returns 0 when there is no watermark module, so a disabled watermark is not an error.
		int nRet = 0;
		if (mTMW != null) {
			nRet = mTMW.startWatermark(context);
		}
		return nRet;
	}

	public void resumeWM() {
		if (!mIsInit) {
			return;
		}
		if (mTMW != null) {
			mTMW.resume();
		}
	}

	public void pauseWM(Context context) {
		if (!mIsInit) {
			return;
		}
		if (mTMW != null) {
			mTMW.pause();
		}
	}

	public void stopWM(Context context) {
		if (!mIsInit) {
			return;
		}
		if (mTMW != null) {
			// mTMW stays assigned after stopping.
			mTMW.stopWatermark(context);
		}
	}

	/**
	 * Setting Protect Policy
	 * 
	 * <p>
	 * @param protectType
	 * 			Protect Policy
	 * @param enable
	 * 			Value
	 * @param key
	 * 			Numeric value for Watermark
	 * @param msg
	 * 			Parameter for Watermark
	 */
	public void setProtect(int protectType, boolean enable, int key, String msg) {
		// Only updates mPolicy. enable serves the on/off cases, key the numeric watermark values,
		// and msg the text, colour and image; unknown types are ignored. The shown code hands
		// these values to the modules only during init, except flag 17, which the polling thread
		// reads on each pass.
		switch (protectType) {
		case 8:
			mPolicy.setDataNetCheck(enable);
			break;
		case 1:
			mPolicy.setRootingCheck(enable);
			break;
		case 2:
			mPolicy.setEmulatorCheck(enable);
			break;
		case 3:
			mPolicy.setHDMICheck(enable);
			break;
		case 4:
			mPolicy.setMIRACASTCheck(enable);
			break;
		case 5:
			mPolicy.setUSBCheck(enable);
			break;
		case 6:
			mPolicy.setBlueToothCheck(enable);
			break;
		case 10:
			mPolicy.setWIFICheck(enable);
			break;
		case 11:
			mPolicy.setGPSCheck(enable);
			break;
		case 12:
			mPolicy.setProcessCheck(enable);
			break;
		case 13:
			mPolicy.setRemoteCheck(enable);
			break;
		case 14:
			mPolicy.setShortkeyCheck(enable);
			break;
		case 15:
			mPolicy.setBackGround(enable);
			break;
		case 16:
			mPolicy.setWatermark(enable);
			break;
		case 17:
			mPolicy.setExceptionApplication(enable);
			break;
		case 18:
			mPolicy.setRecordCheck(enable);
			break;
		case 19:
			mPolicy.setAudioRecordCheck(enable);
			break;
		case 3001:
			mPolicy.setWMAlpha(key);
			break;
		case 3002:
			mPolicy.setWMTextSpacing(key);
			break;
		case 3003:
			mPolicy.setWMTextSize(key);
			break;
		case 3004:
			mPolicy.setWMText(msg);
			break;
		case 3005:
			mPolicy.setWMImage(msg);
			break;
		case 3006:
			mPolicy.setWMGlobal(enable);
			break;
		case 3007:
			mPolicy.setWMTextRepetition(enable);
			break;
		case 3008:
			mPolicy.setWMTextAngle(key);
			break;
		case 3009:
			mPolicy.setWMImageAngle(key);
			break;
		case 3010:
			mPolicy.setWMTextPosition(key);
			break;
		case 3011:
			mPolicy.setWMImagePosition(key);
			break;
		case 3012:
			mPolicy.setWMTextVisible(enable);
			break;
		case 3013:
			mPolicy.setWMImageVisible(enable);
			break;
		case 3014:
			mPolicy.setWMGoogleUserVisible(enable);
			break;
		case 3015:
			mPolicy.setWMIPVisible(enable);
			break;
		case 3016:
			mPolicy.setWMDateVisible(enable);
			break;
		case 3017:
			mPolicy.setWMUserIDVisible(enable);
			break;
		case 3018:
			mPolicy.setWMTextColor(msg);
			break;
		case 3019:
			mPolicy.setWMTextBorder(enable);
			break;
		case 3020:
			mPolicy.setWMMacVisible(enable);
			break;
		case 3021:
			mPolicy.setWMTimeVisible(key);
			break;
		}
	}
	
	/**
	 * Returns 2 when this app's package or the package named "android" is on top, compared
	 * case-insensitively, and 0 otherwise.
	 */
	protected int screenPackageCheck() {
		
		String strTopPackageName = "";
		
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
        	
        	/* From Android 5.0 getRunningTasks no longer reports other apps,
        	   so the top process is found by its process state instead */
			Field processStateField = null;
			try {
				// The processState field is read by reflection on RunningAppProcessInfo.
				processStateField = ActivityManager.RunningAppProcessInfo.class.getDeclaredField( "processState" );
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
        	
        	List<ActivityManager.RunningAppProcessInfo> appList = activityManager.getRunningAppProcesses();
        	for (ActivityManager.RunningAppProcessInfo app : appList) {
        		if ( app.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ) {
       
        			Integer state = null;
        			try {
        				state = processStateField.getInt( app );
        			} catch (IllegalAccessException e) {
        				e.printStackTrace();
        			} catch (IllegalArgumentException e) {
        				e.printStackTrace();
        			}
        			
        			// Among foreground-importance processes, the first whose process state equals
        			// 2 is taken as the top, and its process name serves as the package. If none
        			// matches, the name stays empty and the result is 0.
        			if ( state != null && state == 2 ) {
        				strTopPackageName = app.processName;
        				break;
        			}
        		}
        	}
        	
        } else {
    		// Below Lollipop, the single most recent task's top activity gives the package.
    		List<ActivityManager.RunningTaskInfo> Info = activityManager.getRunningTasks(1);
    		ActivityManager.RunningTaskInfo topAppInfo = Info.get(0);
    		strTopPackageName = topAppInfo.topActivity.getPackageName();
        }

		String strcurrPackageName = mContext.getPackageName();
		
		if ( strTopPackageName.equalsIgnoreCase(strcurrPackageName) || strTopPackageName.equalsIgnoreCase("android")) {
			return 2;
		}
		
		return 0;
	}
	
	@SuppressLint("NewApi")
	protected int screenPackageCheckLG() {
		
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
			UsageStatsManager mUsageStatsManager = (UsageStatsManager) mContext.getSystemService(Context.USAGE_STATS_SERVICE);
			long time = System.currentTimeMillis();
			// Queries usage stats for the last two seconds and keeps the package with the latest
			// last-used time. With equal times the later list entry wins, because TreeMap.put
			// replaces the earlier one.
			List<UsageStats> stats = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time-1000*2, time);
			// Sort the stats by the last time used
			if(stats != null) {
				SortedMap<Long,UsageStats> mySortedMap = new TreeMap<Long,UsageStats>();
				for (UsageStats usageStats : stats) {
					mySortedMap.put(usageStats.getLastTimeUsed(),usageStats);
				}
				if(mySortedMap != null && !mySortedMap.isEmpty()) {
					mStrTopPackageNameForLG = mySortedMap.get(mySortedMap.lastKey()).getPackageName();
				}
			}
		} else {
			mStrTopPackageNameForLG = ((ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity.getPackageName();
		}
		
		Log.d("vendorScreenException", "mStrTopPackageNameForLG : " + mStrTopPackageNameForLG);
		Log.d("vendorScreenException", "mStrProtectPackageLG : " + mStrProtectPackageLG);
		
		String strcurrPackageName = mContext.getPackageName();
		// Returns 2 for this app, the "android" package or two further fixed package names, all
		// compared case-insensitively.
		if (mStrTopPackageNameForLG.equalsIgnoreCase(strcurrPackageName) || mStrTopPackageNameForLG.equalsIgnoreCase("android") || mStrTopPackageNameForLG.equalsIgnoreCase("com.android.systemui") || mStrTopPackageNameForLG.equalsIgnoreCase("com.lgcns.mdm") ) {
			return 2;
		} else {
			// A package containing "launcher", or one fixed search package, counts as home. It is
			// remembered only if nothing is stored yet, it clears mIsProtect, and the result is 0.
			if ( mStrTopPackageNameForLG.indexOf("launcher") >= 0 || mStrTopPackageNameForLG.equalsIgnoreCase("com.google.android.googlequicksearchbox") ) {
				if (mStrProtectPackageLG == null) {
					mStrProtectPackageLG = mStrTopPackageNameForLG;
				}
				mIsProtect = false;
			}else{
				// Any other package that is the first one seen, or the first after pauseTMAS set
				// mIsProtect, is remembered and gives 1. Afterwards only that same package gives
				// 1. Example: after a pause, app X on top gives 1 and is stored; a later app Y
				// gives 0, while X again gives 1.
				if (mStrProtectPackageLG == null || mIsProtect) {
					mStrProtectPackageLG = mStrTopPackageNameForLG;
					mIsProtect = false;
					return 1;
				} else {
					if (mStrProtectPackageLG.equalsIgnoreCase(mStrTopPackageNameForLG)){
						return 1;
					}
				}
			}
			
		}
		
		return 0;

	}
	
	public String getUniqueKey(int type) {
		// Returns an empty string rather than null when no MCM module exists; type is passed
		// through unchanged.
		String strRet = "";
		if ( mTMCM != null )
			strRet = mTMCM.getUniqueKey(type);
		return strRet;
	}
}
