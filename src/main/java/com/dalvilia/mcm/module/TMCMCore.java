/*
 * Runs a set of protection modules through a lifecycle of init, set, start, pause or resume, stop
 * and final release. It keeps one module per protection type in an array indexed by type numbers 1
 * to 17. setProtect builds each module with its log-policy flag and one shared callback. start,
 * stop, pause and resume then walk every non-null slot in index order. Module callbacks reach
 * coreNoticeProtect, which keeps the lowest-numbered active detection in mCatchType and reports
 * through broadcasts whose code is 100 plus the type, 150 when nothing is detected, or 130 to 132
 * for some non-started states. A background flag, derived from running processes or usage stats,
 * changes how screen-capture protection and pause behave.
 */
package com.dalvilia.mcm.module;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.samsung.android.sdk.look.Slook;
import com.samsung.android.sdk.look.smartclip.SlookSmartClip;
import com.samsung.android.sdk.look.smartclip.SlookSmartClipCroppedArea;
import com.samsung.android.sdk.look.smartclip.SlookSmartClipDataElement;
import com.samsung.android.sdk.look.smartclip.SlookSmartClipMetaTag;
import com.dalvilia.common.shell.Shell;
import com.dalvilia.common.util.LogMsg;
import com.dalvilia.common.util.DalviliaUtil;
import com.dalvilia.common.util.TimeUtil;
import com.dalvilia.mcm.data.ProcessData;
import com.dalvilia.mcm.define.TMCMDefine;
import com.dalvilia.tmas.TMASCore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * TMCM API 모듈
 * 
 */
public class TMCMCore implements TMCMDefine {

	/**
	 * What the handler at the end of the class matches on; that message carries the new background
	 * flag as a Boolean in msg.obj.
	 */
	private static final int HANDLER_MSG_EXCEPTIONAPPCHECK = 3000;

	/**
	 * Indexed by type number for log output only. Index 0 is empty. USB_DEBUG at 16 has a name,
	 * but coreSetProtect has no case 16, so that slot is never filled.
	 */
	static private String[] TYPE_NAME = {"", "ROOTING", "EMULATOR", "HDMI", "MIRACAST", "USB", "BLUETOOTH", "NFC", "DATANET",
											"TETHERING", "WIFI", "GPS", "PROCESS", "REMOTE", "SHORTKEY", "RECORD", "USB_DEBUG", "AUDIO_RECODE"};

	/**
	 * Rebuilt by registerProcessInfos before each ExceptionAppCheckThread starts, and read only by
	 * that thread.
	 */
	private ArrayList<ProcessData> mExceptionApps;

	/* TMCM 상태 */
	private final int STATE_NONE = -100;
	/**
	 * Lifecycle: INIT after a successful init, SET after any accepted coreSetProtect, START after
	 * coreStart, STOP after coreStop. mState can also hold -107 after a timeout and STATE_NONE
	 * after final release or a failed init.
	 */
	private final int STATE_INIT = 1;
	private final int STATE_SET = 2;
	private final int STATE_START = 3;
	private final int STATE_STOP = 4;

	/* TMCM 옵션 */
	private Context mContext = null; // context
	private int mState = STATE_NONE; // 상태값
	/**
	 * Meaningful only together with STATE_START. corePause sets it, and coreResume, coreStart and
	 * coreStop clear it.
	 */
	private boolean mIsPause = false; // pause 상태값
	private boolean mIsDynamicUpdate = false; // dynamic update 상태값
	private TimeUtil timeUtil;


	/* TMCM 기능 */
	private final int TYPE_START = 1;
	/**
	 * Sizes the array to indices 0..17. Every loop runs from 1 to 17 inclusive, so slot 0 stays
	 * unused. The value 18 in setProtect is a combined-request marker and is never used as an
	 * index.
	 */
	private final int TYPE_END = 18;
	private TMCMModule[] mTMCMFunction = new TMCMModule[TYPE_END];
	/**
	 * 0 means nothing is detected. Otherwise it holds the lowest type number currently reported,
	 * because a lower number takes priority.
	 */
	private int mCatchType = 0;

	/* Shortkey/logo 정보 */
	private boolean mIsLogo = false;
	private String mStrLogoFilePath = null;
	private String mStrLocale = "KO";
	private boolean mIsBackGround = false;
	/**
	 * setBackGround polls this flag while ExceptionAppCheckThread runs. The thread clears it when
	 * it finishes, whether or not it threw.
	 */
	private boolean backgroundThreadFlag = true;
	public boolean isTMASInputFlag = false;

	/**
	 * A pair of package names that the screen-check thread and captureScreenCheck share across the
	 * two checks made after a pause. coreResume clears them.
	 */
	private String firstApp = "";
	private String secondApp = "";
	private boolean isFirst = true;
	private String topScreenPackageName = "";

	private boolean isFinalFinish = false;

	private ArrayList<String> logPolicyKeyList = new ArrayList<>();
	/**
	 * Maps LPxxx keys to the Boolean each module receives when it is built. initLogPolicyMap
	 * resets every listed key to false during init, so values from setLogPolicyValue only count if
	 * they are set after initProtect and before setProtect.
	 */
	private HashMap<String,Boolean> logPolicyMap = new HashMap<>();
	private TMASCore tmasCore;

	private final String SAMSUNG_FIRE_PACKAGE_NAME = "com.dalvilia.mcm.sample"; // 추후 앱 추가 가능 ...

	// 대상 앱 패키지 목록

	private String[] samsungFirePackageNames = { "com.dalvilia.mcm.sample" , "sfmi.android.smart.asbizmobile", "com.b2b.app.bootes", "sfmi.android.smart.sfandroidmarket",
										 "sfmi.android.smart.sfbizmobile", "sfmi.android.media.eSignViewer" };
	/**
	 * Reaches the audio-record module only when slot 17 is built. setAudioVolumZeroFlag therefore
	 * has to run before that setProtect call.
	 */
	private boolean isAudioVolumZero = false;
	private BroadcastReceiver mReceiver = null;
	private boolean isAhrantaStart = false;
	private boolean isAhrantaFinish = false;
	/**
	 * Last package name found by screenPackageCheck. It keeps its old value when a lookup finds no
	 * usage stats.
	 */
	private String currentTopActivity = "";


	public String getTopActivityClassName() {
		return coreGetTopActivityClassName();
	}

	private String coreGetTopActivityClassName() {
		// Takes the single most recent running task, logs its top activity's package and class,
		// and returns only the class name.
		ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);

		ComponentName componentInfo = taskInfo.get(0).topActivity;
		String packageName  = componentInfo.getPackageName();
		String className = componentInfo.getClassName();
		LogMsg.e("package:[" + packageName + "], class:[" + className + "]");

		return className;
	}

	/******************************************************************************
	 * TMCM 초기화 함수.
	 *****************************************************************************/
	public int initProtect(Context context) {
		return initProtect(context, null);
	}

	public int initProtect(Context context, String splashPath) {
		// Uses the first two characters of the default locale, so "ko_KR" gives "ko". No device ID
		// is passed.
		String defaultLocale = Locale.getDefault().toString().substring(0, 2);
		return initProtect(context, defaultLocale, null, splashPath, false);
	}

	public int initProtect(Context context, String locale, String deviceID, String splashPath, boolean useLogoImage) {
		return coreInitProtect(context, locale, deviceID, splashPath, useLogoImage);
	}

	/**
	 * Locale matching ignores case and keeps the caller's spelling. Any value other than JA, EN or
	 * KO becomes EN.
	 */
	private int coreInitProtect(Context context, String locale, String deviceID, String splashPath, boolean useLogoImage) {
		// Releasing first means a repeated init stops and discards any earlier modules and
		// unregisters the receiver before new state is set up.
		finalProtect();

		// Built from the parameter before the null check, so isTimeOut and getTimeLimit have an
		// object to use even when init fails on a null context.
		timeUtil = new TimeUtil(context);

		mContext = context;

		if (mContext == null) { // Context 예외처리
			mState = STATE_NONE;
			LogMsg.e("[ERR_INIT(-100)] : Init Fail");
			return mState;
		} else if (timeUtil.isTimeOut()) {
			mState = -107;
			LogMsg.e("[ERR_TIMEOUT(-107)] : Timeout Expired");
			return mState;
		}

		// Locale 설정
		if (locale.equalsIgnoreCase("JA") || locale.equalsIgnoreCase("EN") ||
		    locale.equalsIgnoreCase("KO"))
			mStrLocale = locale;
		else
			mStrLocale = "EN"; // default

		// Logo 영상 사용 여부
		this.mIsLogo = useLogoImage;

		mState = STATE_INIT;
		// The key list must be filled before the map, because initLogPolicyMap writes false for
		// exactly the keys in that list.
		initLogPolicyKeyList();
		initLogPolicyMap();

		return mState;
	}

	/**
	 * The path and logo flag reach the shortkey module only when slot 14 is built. Call this after
	 * initProtect, which clears both values, and before setProtect for CAPTURE_KEY.
	 */
	public void setLogoImagePath(String splashPath) {
		coreSetLogoImagePath(splashPath);
	}

	public void setTMASCore(TMASCore tmasCore) { this.tmasCore = tmasCore; }

	public TMASCore getTmasCore(){
		return tmasCore;
	}

	private void coreSetLogoImagePath(String splashPath) {
		LogMsg.d("setLogoImagePath : [" + splashPath + "]");
		// Passing a path always turns logo use on, whatever was given to initProtect.
		this.mIsLogo = true;
		this.mStrLogoFilePath = splashPath;
	}


	/******************************************************************************
	 * TMCM 환경설정 함수.
	 *****************************************************************************/
	public int setProtect(int sf) {
		return coreSetProtect(sf);
	}

	public int setProtect(String category, boolean flag) {
		// Maps a category name, ignoring case, to a type number. A false flag or an unknown name
		// leaves sf at 0, so nothing is built and the current state comes back unchanged.
		int sf = 0;

		if (0 == category.compareToIgnoreCase("ROOTING") && flag)
			sf = 1; // Rooting Protect
		else if (0 == category.compareToIgnoreCase("EMULATOR") && flag)
			sf = 2; // Emulator Protect
		else if (0 == category.compareToIgnoreCase("HDMI") && flag)
			sf = 3; // HDMI Protect
		else if (0 == category.compareToIgnoreCase("MIRACAST") && flag)
			sf = 4; // Miracast Protect
		else if (0 == category.compareToIgnoreCase("USB") && flag)
			sf = 5; // USB Protect
		else if (0 == category.compareToIgnoreCase("BLUETOOTH") && flag)
			sf = 6; // Bluetooth Protect
		else if (0 == category.compareToIgnoreCase("NFC") && flag)
			sf = 7; // NFC Protect
		else if (0 == category.compareToIgnoreCase("DATANET") && flag)
			sf = 8; // DataNet Protect
		else if (0 == category.compareToIgnoreCase("TETHERING") && flag)
			sf = 9; // Tethering Protect
		else if (0 == category.compareToIgnoreCase("WIFI") && flag)
			sf = 10; // Wifi Protect
		else if (0 == category.compareToIgnoreCase("GPS") && flag)
			sf = 11; // GPS Protect
		else if (0 == category.compareToIgnoreCase("PROCESS_CHECK") && flag)
			sf = 12; // Process protect
		else if (0 == category.compareToIgnoreCase("REMOTE_CHECK") && flag)
			sf = 13; // Remote protect
		else if (0 == category.compareToIgnoreCase("CAPTURE_KEY") && flag)
			sf = 14; // Capture Protect
		else if (0 == category.compareToIgnoreCase("RECORD_CHECK") && flag)
			sf = 15; // 녹화 Protect
		else if (0 == category.compareToIgnoreCase("AUDIO_RECORD_CHECK") && flag)
			sf = 17; // 녹음 Protect

		else if (0 == category.compareToIgnoreCase("PROCESS_CHECK_CAPTURE_KEY") && flag) {
			// Process 와 Shortkey 의 동시 체크
			if ((STATE_SET == coreSetProtect(12))
			 && (STATE_SET == coreSetProtect(13))
			 && (STATE_SET == coreSetProtect(14))) {
				// 18 lies outside 1..17, so the single-type call below is skipped. The modules
				// were already built inside the condition.
				sf = 18;
				mState = STATE_SET;
			}
		} else if (0 == category.compareToIgnoreCase("ALL") && flag) { // ALL Protect
			// Builds every type that has a module, 1 to 15 and 17, and skips 16, which has no
			// case.
			if ((STATE_SET == coreSetProtect(1))
					&& (STATE_SET == coreSetProtect(2))
					&& (STATE_SET == coreSetProtect(3))
					&& (STATE_SET == coreSetProtect(4))
					&& (STATE_SET == coreSetProtect(5))
					&& (STATE_SET == coreSetProtect(6))
					&& (STATE_SET == coreSetProtect(7))
					&& (STATE_SET == coreSetProtect(8))
					&& (STATE_SET == coreSetProtect(9))
					&& (STATE_SET == coreSetProtect(10))
					&& (STATE_SET == coreSetProtect(11))
					&& (STATE_SET == coreSetProtect(12))
					&& (STATE_SET == coreSetProtect(13))
					&& (STATE_SET == coreSetProtect(14))
					&& (STATE_SET == coreSetProtect(15))
					&& (STATE_SET == coreSetProtect(17))) {
				sf = 18;
				mState = STATE_SET;
			}
		}

		// Only single categories reach here. The combined requests above have already done their
		// work.
		if (1 <= sf && sf <= 17) // 프로텍트 입력
			mState = coreSetProtect(sf);

		return mState;
	}

	private int coreSetProtect(int sf) {
		// Outside INIT and SET nothing is built and the current state is returned. For example,
		// after start, setProtect returns 3 and adds no module.
		if (STATE_INIT == mState || STATE_SET == mState) { // init or set
			LogMsg.i("setProtect - CMD:[" + sf + "]");
			// Every module shares this one callback. It is created on first use and cleared by
			// final release.
			if (noticeCallback == null)
				noticeCallback = new NoticeProtectCallback();
			mState = STATE_SET;
			// HashMap.get returns null for a key the map lacks, for example after
			// setLogPolicyValue replaced the map, and that null is passed to the module unchanged.
			Boolean value = false;
			switch (sf) {
				case 1:
					value = logPolicyMap.get("LP300");
					mTMCMFunction[1] = new TMCMRooting(mContext, this, noticeCallback, value);
					break;
				case 2:
					value = logPolicyMap.get("LP301");
					mTMCMFunction[2] = new TMCMEmulator(mContext, this, noticeCallback, value);
					break;
				case 3:
					value = logPolicyMap.get("LP302");
					mTMCMFunction[3] = new TMCMHdmi(mContext, this, noticeCallback, value);
					break;
				case 4:
					value = logPolicyMap.get("LP303");
					mTMCMFunction[4] = new TMCMMiracast(mContext, this, noticeCallback, value);
					break;
				case 5:
					value = logPolicyMap.get("LP304");
					mTMCMFunction[5] = new TMCMUsb(mContext, this, noticeCallback, value);
				    break;
				case 6:
					value = logPolicyMap.get("LP305");
					mTMCMFunction[6] = new TMCMBluetooth(mContext, this, noticeCallback, value);
					break;
				case 7:
					value = logPolicyMap.get("LP306");
					mTMCMFunction[7] = new TMCMNfc(mContext, this, noticeCallback, value);
					break;
				case 8:
					value = logPolicyMap.get("LP307");
					mTMCMFunction[8] = new TMCMDataNet(mContext, this, noticeCallback, value);
					break;
				case 9:
					value = logPolicyMap.get("LP308");
					mTMCMFunction[9] = new TMCMTethering(mContext, this, noticeCallback, value);
					break;
				case 10:
					value = logPolicyMap.get("LP309");
					mTMCMFunction[10] = new TMCMWiFi(mContext, this, noticeCallback, value);
					break;
				case 11:
					value = logPolicyMap.get("LP310");
					mTMCMFunction[11] = new TMCMGps(mContext, this, noticeCallback, value);
					break;
				case 12:
					value = logPolicyMap.get("LP311");
					mTMCMFunction[12] = new TMCMProcess(mContext, this, noticeCallback, value);
					break;
				case 13:
					value = logPolicyMap.get("LP312");
					mTMCMFunction[13] = new TMCMRemote(mContext, this, noticeCallback, value);
					break;
				case 14:
					value = logPolicyMap.get("LP313");
					// The shortkey module gets the logo data and the background flag at
					// construction time. Later background changes reach it only through the
					// handler.
					mTMCMFunction[14] = new TMCMShortKey(mContext, this, noticeCallback, value);
					((TMCMShortKey) mTMCMFunction[14]).setInfo(mStrLogoFilePath, mIsLogo);
					((TMCMShortKey) mTMCMFunction[14]).setBackGround(mIsBackGround);
					break;
				case 15:
					value = logPolicyMap.get("LP317");
					mTMCMFunction[15] = new TMCMRecord(mContext, this, noticeCallback, value);
					break;
				case 17:
					value = logPolicyMap.get("LP318");
					mTMCMFunction[17] = new TMCMAudioRecord(mContext, this, noticeCallback, value);
					( (TMCMAudioRecord)mTMCMFunction[17]).setAudioVolumZeroFlag(isAudioVolumZero);
					break;
			}
		}
		return mState;
	}

	/******************************************************************************
	 * TMCM 시작 함수.
	 *****************************************************************************/
	public int start(Context context) {
		return coreStart(context);
	}
	
	/**
	 * If the context stored at init is a Service, background mode is forced on before the modules
	 * start. This affects how slot 14 and the FLAG_SECURE handling below behave.
	 */
	private int coreStart(Context context) {
	    Log.d("MCMCore", "---- coreStart start ----------");
		if (mContext instanceof Service) {
			Log.d("MCMCore", "---- mIsBackGround chang true ----------");
			mIsBackGround = true;
		}

		// Starting is allowed from SET or from STOP. The modules kept by coreStop are restarted
		// without being rebuilt.
		if (STATE_SET == mState || STATE_STOP == mState) { // set or stop
			for (int sf = TYPE_START; sf < TYPE_END; sf++) { // 설정된 sf 를 실행함
				if (mTMCMFunction[sf] != null) {
					mTMCMFunction[sf].startProtect();
					if (sf == 14 && context instanceof Activity) {
                        try {
							// Constructing Slook is only a probe. Any Exception or Error it throws
							// is swallowed, so devices without the SDK still reach setSecure.
							new Slook();   // Slook SDK 사용 가능 여부 확인
							if(mIsBackGround)
								setEmptyTagForAllChild(((Activity) context).getWindow().getDecorView());
						} catch (Exception e) {
						} catch (Error e) {
						}
						((TMCMShortKey) mTMCMFunction[14]).setSecure((Activity) context);
					}
				}
			}
			// In the foreground with no shortkey module, FLAG_SECURE is cleared from the activity
			// window on Android 4.3 and later. When slot 14 exists, the shortkey module owns that
			// flag instead.
			if(!mIsBackGround) { // back ground 앱은 -> 지우지 않음.
				if(mTMCMFunction[14] == null){ // shortkey 에서 처리 하므로 그렇지 않으면...
					if(mContext != null && context instanceof Activity) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
						    Window win = ((Activity)context).getWindow();
							win.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);

						}
					}
				}
			}
			mState = STATE_START;
			mIsPause = false;
			LogMsg.w(System.identityHashCode(this) + " STATE_START");
			// Registers once. Later starts find mReceiver already set and skip the registration.
			registerReceiver(mContext);

			// Detections present before start produced no callbacks that were acted on, because
			// coreNoticeProtect ignores everything until START. This check reports them right
			// away.
			int type = checkStatus(); // noticeProtect 에서 사용함.
			if (0 != type)
				coreNoticeProtect(type, true);
		}

		// Runs even when the state did not allow a start, so a foreground activity always gets the
		// secure setting from an existing shortkey module.
		if (!mIsBackGround && ( context instanceof Activity ) ) { // back ground 가 아니고 activity 이면 secure 설정
			if (mTMCMFunction[14] != null ) {
				((TMCMShortKey) mTMCMFunction[14]).setSecure((Activity) context);
			}
		}
	    Log.i("MCMCore", "----------------------------");
		return mState;
	}

	/******************************************************************************
	 * TMCM 종료 함수.
	 *****************************************************************************/
	public int stop() {
		return coreStop();
	}
	
	/**
	 * Acts only in START. The modules are stopped but kept, so start can run them again from STOP.
	 */
	private int coreStop() {
		if (STATE_START == mState) { // start
			for (int sf = TYPE_START; sf < TYPE_END; sf++) { // sf 종료함.
				if (mTMCMFunction[sf] != null)
					mTMCMFunction[sf].stopProtect();
			}
			mState = STATE_STOP;
			mIsPause = false;
			LogMsg.w("STATE_STOP");
		}
		return mState;
	}

	
	/**
	 *  TMCM 적용된 기능에 대하여 옵션 정의 호출
	 *  sf 연계된 모듈 식별자 SF_ 로 시작 
	 *  command 정의된 Command 의미 
	 */
	public int setProtectOption(int sf, int command) {
		return setProtectOption(sf, command, null, null);
	}
	
	public int setProtectOption(int sf, int command, String key, String changeValue) {
		return coreSetProtectOption(sf, command, key, changeValue);
	}
	
	/**
	 * Only the WiFi slot with a built module handles options, and only commands 200 and 201. Every
	 * other combination returns -300.
	 */
	private int coreSetProtectOption(int sf, int command, String key, String changeValue) {
		if ( (10 == sf) && (mTMCMFunction[10] != null)) {
			// 현재는 WIFI 에서만 사용
			switch (command) {
			case 200:
				return ((TMCMWiFi)mTMCMFunction[10]).setProtectOption(command);
			case 201:
				return ((TMCMWiFi)mTMCMFunction[10]).setProtectOption(command, key, changeValue);
			default:
				break;
			}
		}
		return -300;
	}

	/******************************************************************************
	 * TMCM 재시작 했을 때 처리 함수.
	 *****************************************************************************/
	public void resume(Context context) {
		coreResume(context);
	}

	/**
	 * Compares the package of the init context with each entry of the target package list. A null
	 * context ends the loop at once and yields false.
	 */
	private boolean isSamsungFireApp() {
		Log.i("MCMCore", "---- isSamsungFireApp start ----");

		boolean result = false;
		for (String packageName : samsungFirePackageNames) {
			if ( mContext == null ) {
				Log.e("MCMCore", "mContext is null");
				break;
			} else {
				if ( TextUtils.equals(mContext.getPackageName(), packageName) ) {
					result = true;
					break;
				}
			}
		}

		Log.i("MCMCore", "---- isSamsungFireApp result : " + result);
		return result;
	}
	
	/**
	 * Acts only while started and paused. After the modules resume, the status is checked again
	 * and reported only if it differs from mCatchType. For example, paused with mCatchType 0, a
	 * resume that finds USB active sets mCatchType to 5 and broadcasts 105 if the USB module still
	 * reports it.
	 */
	private void coreResume(Context context) {
	    Log.d("MCMCore", "---------coreResume start---------");
		
		if ((STATE_START == mState) && (true == mIsPause)) { // 실행되는 중이고 pause 상태

			for (int i = TYPE_START; i < TYPE_END; i++) { // 설정된 sf 를 실행함
				if (mTMCMFunction[i] != null) {
					mTMCMFunction[i].resumeProtect(); // do 리줨
					// For packages in the target list, the secure setting is reapplied to the init
					// context's activity, which mirrors the flag removal in corePause.
					if ( isSamsungFireApp() && (i == 14) && (mContext instanceof Activity)) {
						((TMCMShortKey) mTMCMFunction[14]).setSecure((Activity) mContext);
					}
				}
			}
			mState = STATE_START;
			mIsPause = false;
			LogMsg.w("STATE_RESUME");

			int type = checkStatus();
			if (mCatchType != type) {
				mCatchType = type;
				coreCheckProtect(mCatchType);
			}
			// Resetting the pair makes the next pause's first check record this app again.
			firstApp = "";
			secondApp = "";
			isFirst = true;
		}
	}


	/******************************************************************************
	 * TMCM 일시중지 처리 함수.
	 *****************************************************************************/
	public void pause() {
		corePause();
	}

	/**
	 * Acts only while started and not paused. In background mode with a shortkey module,
	 * screenPackageCheck blocks for at least 600 ms, and an accepted top package leaves every
	 * module running. The screen check thread starts in both cases.
	 */
	private void corePause() {
		Log.d("MCMCore", "---- corePause start ----");
		LogMsg.i("corePause start mState : " + mState + " , mIsPause : " + mIsPause);

		if ((STATE_START == mState) && (false == mIsPause))  {
			// start 이고 pause 가 아닌 상태
			boolean isPause = true;
			if ( mTMCMFunction[14] != null ) {
				if (mIsBackGround && screenPackageCheck())
					isPause = false;
			} else {
				LogMsg.i("tmcmShortKey null : ");
			}

			if (isPause) {
				for (int i = TYPE_START; i < TYPE_END; i++) { // 모든 기능을 pause 함
					if (mTMCMFunction[i] != null) {
						mTMCMFunction[i].pauseProtect();
						// The audio module also needs its microphone polling thread stopped, which
						// pauseProtect alone does not cover.
						if(17 == i) // audio record 쓰레드도 중지
							((TMCMAudioRecord)mTMCMFunction[17]).stopCheckMicThread();
					}

					// 삼성 파이어 앱일 때 secure flag 제거
					if ( (isSamsungFireApp()) && (i == 14) && (mTMCMFunction[14]!=null) && (mContext instanceof Activity)) {
						((TMCMShortKey) mTMCMFunction[14]).removeSecureFlag((Activity) mContext);
					}
				}
				mIsPause = true;
				LogMsg.w(System.identityHashCode(this) + " STATE_PAUSE");
			}

			topMemoActivityCheck();

		}
	}

	/**
	 * Runs two checks on a new thread. Below Android N, isExceptionApp stays false, so nothing
	 * happens. isFirst is cleared after the first pass, so the second call to captureScreenCheck
	 * takes its comparing branch. A true result sends the user to the home screen, and NEW_TASK is
	 * needed because the context need not be an Activity. An exception only ends the current pass.
	 */
	private void topMemoActivityCheck(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				Log.d("MCMTrace", "topMemoActivityCheck ");
				boolean isExceptionApp = false;
				for(int i=0; i < 2; i++) {
					try {
						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
							isExceptionApp = captureScreenCheck();
						}
						Log.d("MCMTrace", "ExceptionApplication : isExceptionApp : " + isExceptionApp);
						if (isExceptionApp) {
							Intent intent = new Intent(Intent.ACTION_MAIN);
							intent.addCategory(Intent.CATEGORY_HOME);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(intent);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					if(i == 0)
						isFirst = false;
				}
			}
		}).start();
	}

	@SuppressLint("NewApi")
	private boolean screenPackageCheck(){

		boolean isContainTopActivity = false;

		for(int i=0; i < 2; i++) {
			try {
				Thread.sleep(300);
				if( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP ) {
					UsageStatsManager usageStatsManager = (UsageStatsManager) mContext.getSystemService(Service.USAGE_STATS_SERVICE );
					long endTime = System.currentTimeMillis();
					long beginTime = endTime - 2000;
					List<UsageStats> queryUsageStats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, beginTime, endTime);
					if(queryUsageStats != null) {
						SortedMap<Long, UsageStats> co_map = new TreeMap<Long, UsageStats>();
						for (UsageStats co_use : queryUsageStats) {
							co_map.put(co_use.getLastTimeUsed(), co_use);
						}
						if (!co_map.isEmpty()) { // 가장 최근에 사용된 앱
							SortedMap<Long, UsageStats> ts_map = co_map.tailMap(co_map.lastKey());
							UsageStats usageStats = ts_map.get(ts_map.lastKey());
							currentTopActivity = usageStats.getPackageName();
						}
					}
				}else {
					ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
					List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
					currentTopActivity = taskInfo.get(0).topActivity.getPackageName();
				}

				Log.d("screenException", "currentTopActivity : " + currentTopActivity);
				isContainTopActivity = ((TMCMShortKey)mTMCMFunction[14]).isContainTopActivity(currentTopActivity);
				Log.d("screenException", "isContainTopActivity : " + isContainTopActivity);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		return isContainTopActivity;

	}

	/**
	 * Passes orgData on as the extra string. coreCheckProtect sends that string along only with
	 * type-15 results.
	 */
	private class NoticeProtectCallback implements TMCMModule.Callback {
		@Override
		public void noticeProtect(int type, boolean status, String errorMsg, String orgData, String appData,
				String runInfoData, long uTime) {
			LogMsg.d("[noticeProtect >> " + TYPE_NAME[type] + "(" + type + ")]: " + status);
			coreNoticeProtect(type, status, orgData);
		}
	};

	public interface TMCMCallback {
		void tmcmNoticeProtect(int type);
	}

	private void coreNoticeProtect(int type, boolean value) {
		coreNoticeProtect(type, value, null);
	}

	/**
	 * Ignored unless started and not paused. True reports for 14 and 17 are sent directly and
	 * leave mCatchType alone, and a false report for 14 is dropped. Other true reports win only if
	 * their number is lower than mCatchType. For example, with WIFI (10) caught, USB (5) becomes
	 * mCatchType and 105 is sent. A false report matters only for the caught type, which triggers
	 * a rescan that may yield 0 and broadcast 150.
	 */
	private void coreNoticeProtect(int type, boolean value, String tkpCode) {
		if ((STATE_START != mState) || (true == mIsPause)) { // 시작 상태가 아니거나 pause 상태이면
			return; // noticeProtect 받아도 무시함
		}

		if ((14 == type) && (true == value)) { // 스크린 캡쳐
			coreCheckProtect(type, null);
		} else if ((17 == type) && (true == value)) { // 음성녹음
			coreCheckProtect(type, null);
		} else if (14 != type) {
			LogMsg.i("type:" + type +", mCatchType:" + mCatchType + ", status (" + value + ")");
			if (value) { // 다른 나머지 sf
				if ((0 == mCatchType) || // 우선순위가 높은것만 업데이트 함
					(mCatchType > type)) {

					mCatchType = type;
					coreCheckProtect(mCatchType, tkpCode);
				}
			} else {
				if (mCatchType == type) {
					mCatchType = checkStatus();
					coreCheckProtect(mCatchType, tkpCode);
				}
			}
		}
	}

	private void coreCheckProtect(int type) {
		coreCheckProtect(type, null);
	}

	/**
	 * 0 maps to 150. A type in 1..17 maps to 100 plus the type only if its module still reports a
	 * detection, and type 12 needs checkProcess to return 105. Anything else stays 100 and sends
	 * nothing.
	 */
	private void coreCheckProtect(int type, String tkpCode) {
		LogMsg.w("==> type:" + type);

		int result = 100;
		if (0 == type)
			result = 150;
		else if ((TYPE_START <= type) && (type < TYPE_END)) {
			if ((12 == type)) { // ProcessCheck
				if ((mTMCMFunction[type] != null) && (105 == ((TMCMProcess)mTMCMFunction[type]).checkProcess()))
					result = 100 + type;
			} else {
				if ((mTMCMFunction[type] != null) && (mTMCMFunction[type].checkStatus()))
					result = 100 + type;
			}
		}

		if (100 != result) { // 뭔가 감지됨
			LogMsg.d(">>>");
			if (15 == type) // 녹화는 packageName 과 함께 전달
				sendBroadcast(result, tkpCode);
			else
				sendBroadcast(result);
		}
	}

	/**
	 * For packages in the target list, reads a stored millisecond timestamp. If it is less than
	 * 61000 ms old, the current status is reported and then protection pauses. For example, stored
	 * 10000 and now 50000 give 40000, which pauses. Otherwise it only reports.
	 */
	public void checkProtect() {
		if ( isSamsungFireApp() ) {
			String time = DalviliaUtil.samsungFireRemoteReadToProperty(mContext);
			Log.d("MCMCore", "--------readToProperty : " + time);
			if ( !(TextUtils.isEmpty(time)) && !(TextUtils.equals("not exist", time)) ) {
				long elapsedTime = System.currentTimeMillis() - Long.parseLong(time);

				SimpleDateFormat testFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Log.d("MCMCore", "resume 현재시간 : " + testFormat.format(System.currentTimeMillis()));
				Log.d("MCMCore", "readToProperty 현재시간 : " + testFormat.format(Long.parseLong(time)));
				Log.i("MCMCore", "System.currentTimeMillis() : " + System.currentTimeMillis() + " , readToProperty : " + time);
				Log.i("MCMCore", "elapsedTime : " + elapsedTime);

				if (elapsedTime < 61000) {
					isAhrantaStart = true;
					coreCheckProtect();
					pause();
					return;
				}

			}
		}
		coreCheckProtect();
	}

	/**
	 * Always broadcasts. When started, it sends 150 or 100 plus the first detected type and syncs
	 * mCatchType to it. If USB and WIFI are both active, it sends 105. When not started and
	 * paused, it sends 130, 131 or 132 by state. Otherwise it sends 100.
	 */
	private void coreCheckProtect() {
		int result = 100;
		if (mState == STATE_START) {
			int type = checkStatus(); // noticeProtect 에서 사용함.
			if (type == 0) {
				result = 150;
			} else {
				result = 100 + type;
				if (mCatchType != type) {
					LogMsg.i("!!!!! mCatchType:" + mCatchType + ", type:" + type);
					mCatchType = type;
				}
			}
		} else if (mIsPause) {
			switch (mState) {
				case STATE_NONE:
					result = 130;
					break;
				case STATE_INIT:
				case STATE_SET:
					result = 131;
					break;
				case -107:
					result = 132;
					break;
			}
		}
		LogMsg.d(">>>");
		sendBroadcast(result);
	}

	/**
	 * Scans in index order, so the lowest active slot wins. It returns that module's getType
	 * value, and 0 when no module reports.
	 */
	public int checkStatus() {
		int type = 0;
		for (int i = TYPE_START; i < TYPE_END; i++) { // 설정된 sf 를 검색함
			if ((mTMCMFunction[i] != null) && mTMCMFunction[i].checkStatus()) {
				type = mTMCMFunction[i].getType();
				break;
			}
		}
		return type;
	}

	private void sendBroadcast(int result) {
		sendBroadcast(result, null);
	}

	/**
	 * Nothing is sent when the context is null, for example after final release. The package extra
	 * is null for every type except 15.
	 */
	private void sendBroadcast(int result, String packageName) {
		LogMsg.e("--> sendBroadcast (" + result + ")");

		if (mContext != null) {
			Intent intent = new Intent("com.dalvilia.mcm.receiver");
			intent.putExtra("dalvilia.mcm.message", result);
			intent.putExtra("dalvilia.mcm.packageName", packageName);
			mContext.sendBroadcast(intent);

		}
	}


	/******************************************************************************
	 * TMCM 사용 종료 처리 함수.
	 *****************************************************************************/
	public void finalProtect() {
		coreFinalProtect();
	}

	/**
	 * The receiver is unregistered before the context is dropped, because unregistering needs that
	 * context. Modules are stopped and then discarded. mIsPause, mIsBackGround and the log policy
	 * map keep their values.
	 */
	public void coreFinalProtect() {

		Log.i("MCMTrace", "coreFinalProtect  start $$$$");
		Log.d("MCMTrace", "mState :  " +mState);
		Log.d("MCMTrace", "isFinalFinish :  " +isFinalFinish);

		if (mContext != null)
			unregisterReceiver(mContext);
		mContext = null;
		mState = STATE_NONE;
		mIsDynamicUpdate = false;
		for (int sf = TYPE_START; sf < TYPE_END; sf++) {
			if (mTMCMFunction[sf] != null)
				mTMCMFunction[sf].stopProtect();
			mTMCMFunction[sf] = null;
		}

		mCatchType = 0;
		noticeCallback = null;
		mIsLogo = false;
		mStrLogoFilePath = null;
		LogMsg.w(System.identityHashCode(this) + " STATE_NONE");
	}

	public void setIsTMASInputFlag(boolean isTMASInputFlag){
		this.isTMASInputFlag = isTMASInputFlag;
	}

	public boolean isTMASInputFlag(){
		return  isTMASInputFlag;
	}

	/**
	 * Returns -200 unless the input flag is on and a TMASCore has been set.
	 */
	public int putEventLog(String generalLog){
		return isTMASInputFlag && tmasCore != null ? tmasCore.putEventLog(generalLog) : -200;
	}

	/**
	 * Only the three listed packages get detection; any other package, or a null context, just
	 * stores the argument. On Android M and later it waits for the ps-based thread, polling every
	 * 100 ms. If the thread is still running after 21 sleeps, about 2.1 s, the caller's value is
	 * used. Older releases scan running app processes, and any listed name forces background mode
	 * on.
	 */
	public void setBackGround(boolean isBackGround){
		if(mContext != null) {
			String pkg = mContext.getPackageName();
			if (pkg.compareToIgnoreCase("sfmi.android.media.eSignViewer") == 0 || pkg.compareToIgnoreCase("kr.co.morpheus.geps") == 0 || pkg.compareToIgnoreCase("com.dalvilia.mcm.sample") == 0) {

				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
					registerProcessInfos();

					backgroundThreadFlag = true;
					ExceptionAppCheckThread exceptionAppCheckThread = new ExceptionAppCheckThread(isBackGround);
					exceptionAppCheckThread.start();
					int index = 0;
					while (backgroundThreadFlag) {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						if (index < 20) { // 최대 2초 대기
							index++;
						} else {
							mIsBackGround = isBackGround;
							return;
						}
					}
					mIsBackGround = exceptionAppCheckThread.isBackGround;
					return;

				} else {
					ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
					List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
					for (int i = 0; i < procInfos.size(); i++) {
						ActivityManager.RunningAppProcessInfo procInfo = procInfos.get(i);
						if (procInfo.processName.equalsIgnoreCase("com.rsupport.rs.activity.sf") ||
								procInfo.processName.equalsIgnoreCase("com.rsupport.rs.activity.sf.sec") ||
								procInfo.processName.equalsIgnoreCase("com.rsupport.rs.activity.rsupport") ||
								procInfo.processName.equalsIgnoreCase("com.rsupport.rs.activity.rsupport.sec") ||
								procInfo.processName.equalsIgnoreCase("com.rsupport.rs.helper.rsupport") ||
								procInfo.processName.equalsIgnoreCase("com.ahranta.android.arc.samsungfire.integration.samsung")
								|| procInfo.processName.equalsIgnoreCase("com.ahranta.android.arc.samsungfire")
								|| procInfo.processName.equalsIgnoreCase("com.ahranta.android.arc.core.lg")
								|| procInfo.processName.equalsIgnoreCase("com.ahranta.android.arc.core.pantech.m1")
								|| procInfo.processName.equalsIgnoreCase("com.ahranta.android.arc.core.pantech.m2")
								|| procInfo.processName.equalsIgnoreCase("com.ahranta.android.arc.core.pantech.m3")
								) {
                             // 원격 지원 프로세스가 실행 중이면 background 로 처리
							mIsBackGround = true;
							return;
						}
					}
				}
				mIsBackGround = isBackGround;
			} else
				mIsBackGround = isBackGround;
		}else
			mIsBackGround = isBackGround;

	}

	/**
	 * Rebuilt on every call. The thread compares these names exactly, while the pre-M path in
	 * setBackGround ignores case.
	 */
	private void registerProcessInfos() {
		mExceptionApps = new ArrayList<>();
		mExceptionApps.add(new ProcessData("com.rsupport.rs.activity.rsupport"));
		mExceptionApps.add(new ProcessData("com.rsupport.rs.activity.rsupport.sec"));
		mExceptionApps.add(new ProcessData("com.rsupport.rs.helper.rsupport"));
		mExceptionApps.add(new ProcessData("com.rsupport.rs.activity.sf"));
		mExceptionApps.add(new ProcessData("com.rsupport.rs.activity.sf.sec"));
		mExceptionApps.add(new ProcessData("com.ahranta.android.arc.samsungfire.integration.samsung"));
		mExceptionApps.add(new ProcessData("com.ahranta.android.arc.samsungfire"));
		mExceptionApps.add(new ProcessData("com.ahranta.android.arc.core.lg"));
		mExceptionApps.add(new ProcessData("com.ahranta.android.arc.core.pantech.m1"));
		mExceptionApps.add(new ProcessData("com.ahranta.android.arc.core.pantech.m2"));
		mExceptionApps.add(new ProcessData("com.ahranta.android.arc.core.pantech.m3"));
	}

	/**
	 * Answers smart-clip extraction with a plain_text tag of "Protected" and null deep-link, URL
	 * and title tags, so no real content is handed out.
	 */
	class ExtractionListener implements SlookSmartClip.DataExtractionListener {
		@Override
		public int onExtractSmartClipData(View view,
				SlookSmartClipDataElement data,
				SlookSmartClipCroppedArea croppedArea) {
			data.addTag(new SlookSmartClipMetaTag("plain_text", "Protected"));
			data.addTag(new SlookSmartClipMetaTag("app_deep_link", null));
			data.addTag(new SlookSmartClipMetaTag("url", null));
			data.addTag(new SlookSmartClipMetaTag("title", null));
			return 0;
		}
	}

	protected void setEmptyTagForAllChild(View view) {
	}

	/**
	 * Runs ps through a shell and keeps the last whitespace-separated column of each line, cut at
	 * the first colon. For example, "u0_a12 1234 ... com.x.y:remote" becomes "com.x.y". It then
	 * checks every exception name against that output.
	 */
	public class ExceptionAppCheckThread extends Thread{

		public boolean isBackGround = false;
		public ExceptionAppCheckThread(boolean isBackGround){
			this.isBackGround = isBackGround;
		}
		@Override
		public void run() {
			try {
				List<String> psOutput = Shell.SH.run("ps");

				List<String> ps_output_array = new ArrayList<>();
				for(String str: psOutput){
					final String[] split = str.split("\\s+");
					// 마지막 컬럼(프로세스명)에서 ':' 앞부분만 사용
					ps_output_array.add(split[split.length - 1].split(":")[0]);
				}

				ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
				activityManager.getRunningAppProcesses();
				for(ProcessData processData : mExceptionApps){
					String compareStr = processData.getProcessName();
					for(int i = 0; i < ps_output_array.size(); i++){
						// isBackGround starts as the caller's value and is only ever raised to true
						// here, never lowered.
						if(TextUtils.equals(ps_output_array.get(i),compareStr))
							isBackGround = true;

					}
				}

				mIsBackGround = isBackGround;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Cleared on the normal path and after a caught exception alike, so the polling loop
			// in setBackGround never waits longer than needed.
			backgroundThreadFlag = false;
		}
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public boolean captureScreenCheck() {

	    Log.i("MCMTrace", "captureScreenCheck  start !!!!!");

	    UsageStatsManager usageStatsManager = (UsageStatsManager) mContext.getSystemService(Context.USAGE_STATS_SERVICE);
        long endTime = System.currentTimeMillis();
        long beginTime = endTime - 2000;
        List<UsageStats> usageStats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, beginTime, endTime);
        SortedMap<Long, UsageStats> co_map = new TreeMap<>();
		if(usageStats != null) {
			for (UsageStats co_use : usageStats) {
				co_map.put(co_use.getLastTimeUsed(), co_use);
			}
			if (!co_map.isEmpty()) { // 가장 최근에 사용된 앱
				SortedMap<Long, UsageStats> ts_map = co_map.tailMap(co_map.lastKey());
				UsageStats usage = ts_map.get(ts_map.lastKey());
				topScreenPackageName = usage.getPackageName();
			}
		}
		Log.i("MCMTrace", "topScreenPackageName : " + topScreenPackageName);

		// The two calls from topMemoActivityCheck form a pair. The first, with isFirst true,
		// records this app as firstApp. The second shifts it into secondApp and stores the
		// current top app in firstApp. For example, firstApp "com.android.systemui" with
		// secondApp equal to this app's package gives true. resume resets the pair.
		if(isFirst){
					firstApp = mContext.getPackageName();
					secondApp = "";
		}else{
					secondApp = firstApp;
				    firstApp = topScreenPackageName;
		}

		boolean result = false;
		if(firstApp.contains("com.lge.qmemoplus") || firstApp.contains("com.android.systemui") ){
			if (secondApp.contains(mContext.getPackageName()) ){
			   result = true;
		 }
		}
		Log.i("MCMTrace", "result : " + result );
		return result;
	}

	/**
	 * The one callback instance shared by every module built in coreSetProtect.
	 */
	private NoticeProtectCallback noticeCallback;

	/**
	 * Replaces the whole map rather than merging. Keys it lacks are looked up as null when modules
	 * are built.
	 */
	public void setLogPolicyValue(HashMap<String, Boolean> logPolicyMap){
		this.logPolicyMap = logPolicyMap;
	}

	/**
	 * The pause and resume actions let another component drive pause and resume(mContext) by
	 * broadcast. The receiver lives until final release unregisters it.
	 */
	private void registerReceiver(Context context) {
		if (mReceiver != null)
			return;

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dalvilia.mcm.ACTION_MCM_RESUME");
		filter.addAction("com.dalvilia.mcm.ACTION_MCM_PAUSE");
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Log.w("remoteTest", "onReceive start");
				if (intent.getAction().equals("com.dalvilia.mcm.ACTION_MCM_RESUME")) {
					Log.w("remoteTest", "tmcm resume");
					isAhrantaStart = false;
					resume(mContext);
				} else if (intent.getAction().equals("com.dalvilia.mcm.ACTION_MCM_PAUSE")) {
					isAhrantaStart = true;
					Log.w("remoteTest", "tmcm pause");
					pause();
				}
			}
		};
		context.registerReceiver(mReceiver, filter);
	}

	/**
	 * Nulling the field lets the next start register a fresh receiver.
	 */
	private void unregisterReceiver(Context context) {
		if (mReceiver != null) {
			context.unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}

	/**
	 * The list order has no effect on lookups. coreSetProtect reads LP300 to LP313, LP317 and
	 * LP318. LPUSE and LP314 to LP316 are only reset to false here.
	 */
	public void initLogPolicyKeyList(){
		Log.i("test","initLogPolicyKeyList start");
		logPolicyKeyList.clear();
		logPolicyKeyList.add("LPUSE");
		logPolicyKeyList.add("LP300");
		logPolicyKeyList.add("LP301");
		logPolicyKeyList.add("LP302");
		logPolicyKeyList.add("LP303");
		logPolicyKeyList.add("LP304");
		logPolicyKeyList.add("LP305");
		logPolicyKeyList.add("LP306");
		logPolicyKeyList.add("LP307");
		logPolicyKeyList.add("LP308");
		logPolicyKeyList.add("LP309");
		logPolicyKeyList.add("LP310");
		logPolicyKeyList.add("LP311");
		logPolicyKeyList.add("LP312");
		logPolicyKeyList.add("LP313");
		logPolicyKeyList.add("LP314");
		logPolicyKeyList.add("LP315");
		logPolicyKeyList.add("LP316");


		logPolicyKeyList.add("LP317");
		logPolicyKeyList.add("LP318");

	}

	public void initLogPolicyMap() {
		for(String key : logPolicyKeyList){
			logPolicyMap.put(key,false);
		}
		Log.i("test", "initLogPolicyMap logPolicyMap.size() : " + logPolicyMap.size());
	}

	/**
	 * Returns "Not Limit" when TimeUtil has no timeout date.
	 */
	public String getTimeLimit(){
		return (!TextUtils.isEmpty(timeUtil.getTimeOutDate())) ? timeUtil.getTimeOutDate() : "Not Limit";
	}

	public boolean isTimeOut(){
		return timeUtil.isTimeOut();
	}




	public void setAudioVolumZeroFlag(boolean set){
		isAudioVolumZero = set;
	}

	/**
	 * A no-argument Handler binds to the looper of the thread that creates this object. The new
	 * background flag is forwarded to the shortkey module because that module copied the old value
	 * when it was built.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == HANDLER_MSG_EXCEPTIONAPPCHECK){
				mIsBackGround = (Boolean) msg.obj;
                if(mTMCMFunction[14]!=null) // shortkey 에도 background 상태 전달
                    ((TMCMShortKey)mTMCMFunction[14]).setBackGround(mIsBackGround);

			}
		}
	};

	/**
	 * Delegates to the utility with the init context, which is null before init and after final
	 * release.
	 */
	public String getUniqueKey(int type){
		return DalviliaUtil.getUniqueKey(type, mContext);
	}
}
