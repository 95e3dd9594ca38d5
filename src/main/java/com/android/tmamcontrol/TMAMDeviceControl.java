/*
 * Wraps a set of app-protection checks behind one stateful object. initProtect (or initProtectMAS)
 * first resets state through stop, then reads local feature flags from an encrypted asset,
 * optionally fetches a server policy, and stores the combined per-feature switches in the default
 * SharedPreferences. The later checks read those preference switches together with the instance
 * flags, so a successful initProtect must set mIsInit before any check runs. checkAppModify
 * produces mStrModifyData, which checkDataModify, checkDataModifyKoscom and getVerifyData each
 * require and replace, and getModifyCheckData encrypts it for sending. start launches the USB
 * monitor that checkProtect consults, and checkProtect reports its result as a broadcast to the
 * app's own package.
 */
package com.android.tmamcontrol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.android.tmamcontrol.ap.TMAMAppModify;
import com.android.tmamcontrol.ap.TMAMCPEmulator;
import com.android.tmamcontrol.ap.TMAMCPRooting;
import com.android.tmamcontrol.ap.TMAMCPUsb;
import com.android.tmamcontrol.ap.TMAMDataModify;
import com.android.tmamcontrol.ap.TMAMDataModifyKoskom;
import com.android.tmamcontrol.ap.TMAMInsertData;
import com.android.tmamcontrol.ap.TMAMTempModify;
import com.android.tmamcontrol.ap.TMAMVerifyReflash;
import com.android.tmamcontrol.common.TMAMAESCipher;
import com.android.tmamcontrol.common.TMAMData;
import com.android.tmamcontrol.common.TMAMKeyMake;
import com.android.tmamcontrol.device.TMAMNetworkControl;
import com.android.tmamcontrol.log.TMAMLogInsert;
import com.android.tmamcontrol.reg.TMAMEnc;
import com.android.tmamcontrol.reg.TMAMStart;

import java.io.IOException;
import java.io.InputStream;

/**
 * tmamControl 라이브러리 컨트롤
 */
public class TMAMDeviceControl {

	
	//-----------------------------------------------------//
	private static boolean mIsWebLog = false;	// 이벤트 로그 수집 옵션
	
	/**
	 * Set by initProtect and cleared by stop; most public methods return 100 while it is null.
	 */
	private Context mContext = null;	// 어플리케이션 Context 정보
	/**
	 * Set true only at the end of a successful initProtect and reset by stop; checks that see it
	 * false return 100, "100" in getVerifyData, or broadcast MESSAGE 0 in checkProtect.
	 */
	private boolean mIsInit = false; 	// 초기화 여부 (100 에러방지)
	/**
	 * These instance flags record what the local Setting.dat, or the MAS branch, allows, and they
	 * gate setProtectPolicy and the checks; the matching preference keys record whether each check
	 * is currently switched on.
	 */
	private boolean mIsAppModify  = false;	// 앱위변조 사용 여부 설정
	private boolean mIsDataModify = false;	// 데이터 위변조 점검 사용 여부 설정
	/**
	 * Limits the rooting event log to one send until deleteData clears it; checkProtect also sets
	 * it after a clean rooting check.
	 */
	private boolean mIsRootSend = false;	// Rooting 로그 전송 여부 설정
	private boolean mIsRooting = false;	// 루팅 검사 여부 설정
	private boolean mIsInsertDevice = false;	// 서버 등록 여부 설정
	private boolean mIsEmulator = false;	// 에뮬레이터 검사 여부 설정
	/**
	 * Plays the same once-until-reset role as mIsRootSend, for the emulator event.
	 */
	private boolean mIsEmulatorSend = false;	// 에뮬레이터 로그 전송 여부 설정
	private boolean mIsUSB = false;		// USB 디버깅 여부 설정
	/**
	 * Raw server policy from TMAMStart.getResult, which parsePolicy splits into keys and switches.
	 */
	private String mStrPolicy = "";		// 보안정보 저장
	/**
	 * Chained check data: checkAppModify sets it on success, the data checks and getVerifyData
	 * require it and replace it with their own result, and deleteData clears it.
	 */
	private String mStrModifyData = null;  // 파일데이터 management관련 modify data(수신,발신 모두 사용)

	/**
	 * Keys handed to TMAMAppModify.TAppCompare; parsePolicy fills them from the policy's first two
	 * fields, or initProtectMAS fills them before calling initProtect. Neither stop nor deleteData
	 * clears them.
	 */
	private byte[] mHashKey = null;
	private byte[] mAESKey = null;
	
	/**
	 * USB monitor created once by protectUSB and stopped and released by deleteData; checkProtect
	 * runs the USB check only while it exists.
	 */
	private TMAMCPUsb mTMAMCPUsb = null;

	//-----------------------------------------------------//
	/**
	 * 
	 * @param mContext
	 * @param mStrAPPKey
	 * @param mStrLanguage
	 * @return initProtect 초기값 리턴
	 */
	public int initProtect(Context mContext, String mStrAPPKey, String mStrLanguage) {
		// Short form that passes no user name, user ID, company code or mobile auth key.
		return initProtect(mContext, mStrAPPKey, null, null, mStrLanguage, null, null);
	}

	/**
	 * @param mContext
	 * @param mStrAPPKey
	 * @param mStrUserName
	 * @param mStrLanguage
	 * @return initProtect 초기값 리턴
	 */
	public int initProtect(Context mContext, String mStrAPPKey, String mStrUserName, String mStrLanguage) {
		return initProtect(mContext, mStrAPPKey, mStrUserName, null, mStrLanguage,  null, null);
	}

	/**
	 * 
	 * @param mContext
	 * @param mStrAPPKey
	 * @param mStrHashKey
	 * @return initProtect 초기값 리턴
	 */
	public int initProtectMAS(Context mContext, String mStrAPPKey, String mStrHashKey) {

		// The MAS path has no server, so the hash key comes from the caller and the AES key comes
		// from TMAMKeyMake(16). parsePolicy never runs here to replace them.
		mHashKey= mStrHashKey.getBytes();
		TMAMKeyMake mKeyMake = new TMAMKeyMake(16);
		String mStrAESKey = mKeyMake.getString();
		mAESKey = mStrAESKey.getBytes();
		// PRODUCT_TYPE 2 sends initProtect down its MAS branch; it is a static field and nothing
		// in this class sets it back to 1, so later initProtect calls on any instance also take
		// that branch.
		TMAMData.PRODUCT_TYPE = 2;
		
		// The keys set above survive this call because stop and deleteData leave mHashKey and
		// mAESKey untouched; the language is fixed to jsp.
		return initProtect(mContext, mStrAPPKey, null, null, "jsp", null, null);
	}

	/**
	 * 
	 * @return 맘콘트롤 정책에서 허용한 기능목록을 보여주며 모든정보 Shared에 저장됨
	 */
	private int setInitData() {
		SharedPreferences mSharedPreferences;
		Editor mEditor;
		
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		mEditor = mSharedPreferences.edit();
		String mStrALLEc = null;
		
		try {
			// The asset is read as 51 raw bytes and decrypted by native code; the resulting string
			// is then read as flag characters by position.
			InputStream is = mContext.getResources().getAssets().open("Setting.dat");
			byte[] mByteData = new byte[51];
			is.read(mByteData);
			is.close();
			byte[] mByteReturned = TMAMEnc.JNISettingDecrypt(mContext, mByteData);
			mStrALLEc = new String(mByteReturned);
		} catch (IOException e) {
			e.printStackTrace();
			// An unreadable asset aborts initialization with 212 before any flag from this read is
			// applied.
			return 212;
		}
		
		// Each checked position can only turn its flag on; any character other than '1' leaves the
		// flag as it was. For example, a string with '1' at index 26 and '0' at index 28 enables
		// rooting checks but not USB checks.
		if(mStrALLEc.charAt(0) == '1') {
			mIsInsertDevice = true; 
		}
		if(mStrALLEc.charAt(4) == '1') {
			mIsAppModify = true; 
		}
		if(mStrALLEc.charAt(6) == '1') {
			mIsDataModify = true;
		}
		if(mStrALLEc.charAt(10) == '1') {
			mIsWebLog = true;
		}
		if(mStrALLEc.charAt(12) == '1') {
			// Position 12 switches a static flag in TMAMData, so it applies to the whole process,
			// not only to this instance.
			TMAMData.mIsEncrypt = true;
		}
		if(mStrALLEc.charAt(26) == '1') {
			mIsRooting = true;
		}
		if(mStrALLEc.charAt(28) == '1') {
			mIsUSB = true;
		}
		if(mStrALLEc.charAt(30) == '1') {
			mIsEmulator = true;
		}
		//-----------------------------------------------------//
		if(mIsWebLog == true) {
			// Event logging needs a context before setEventLog can send anything.
			TMAMLogInsert.setContext(mContext);
		}
		// These preference values are the local defaults. When a server policy is fetched,
		// parsePolicy overwrites them.
		mEditor.putBoolean("TMAMAppModify", mIsAppModify);
		mEditor.putBoolean("TMAMDataModify", mIsDataModify);
		mEditor.putBoolean("TMMRooting", mIsRooting); 	//루팅 상태 체크 true : 루팅 상태검사 진행
		mEditor.putBoolean("TMAMEmulator", mIsEmulator);    //에뮬레이터 상태 검사 true : 앱에서 중지
		mEditor.putBoolean("TMAMUSB", mIsUSB);			//USB 연결상태 check true : 연결 상태시 공격으로 간주.
		mEditor.commit();
		
		//-----------------------------------------------------//
		return 0;
	}
	
	/**
	 * 
	 * @param mContext
	 * @param mStrAPPKey
	 * @param mStrUserName
	 * @param mStrUserID
	 * @param mStrLanguage
	 * @param mStrCompanyCode
	 * @param mStrMobileAuthKey
	 * @return initProtect 초기화 리턴
	 */
	public int initProtect(Context mContext, String mStrAPPKey, String mStrUserName, String mStrUserID,
								String mStrLanguage, String mStrCompanyCode, String mStrMobileAuthKey) {
		int mTrueCode = 0;
		
		//-----------------------------------------------------//
		// 정책 초기화
		stop(mContext);
		//-----------------------------------------------------//

		if (mContext == null) {
			// These checks come after stop, so even a rejected call has already reset the
			// preferences and instance state.
			return 100;
		} else if (mStrAPPKey.length() <= 0) {
			return 100;
		}
		
		// A null or empty language falls back to jsp and is stored under the TMAMLanguage
		// preference.
		if (mStrLanguage == null || mStrLanguage.length() <= 0) {
			mStrLanguage = "jsp";
		}
		
		this.mContext = mContext;
		SharedPreferences mSharedPreferences;
		Editor mEditor;

		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		mEditor = mSharedPreferences.edit();
		mEditor.putString("TMAMLanguage", mStrLanguage);
		mEditor.commit();
		
		// PRODUCT_TYPE 1 is the server path; any other value takes the MAS branch below.
		if (TMAMData.PRODUCT_TYPE == 1) {
			// 네트워크 상태 확인
			mTrueCode = TMAMNetworkControl.isNetworkMode(mContext);
			// A network-check result of 200 is reported to the caller as 204 and stops
			// initialization.
			if (mTrueCode == 200) {
				return 204;
			}

			// 에러 상태 확인
			mTrueCode = TMAMData.initMAMData(mContext, mStrAPPKey);
			// Only 102 from initMAMData stops here; any other code lets initialization continue.
			if (mTrueCode == 102) {
				return 102;
			}

			// Local flags are read before the server policy because parsePolicy uses them to
			// switch off features the asset does not allow.
			mTrueCode = setInitData();
			if(mTrueCode != 0) {
				return mTrueCode;
			}
			
			// User details go into static TMAMData fields, so every instance shares them.
			TMAMData.mStrUserName = mStrUserName;
			TMAMData.mStrUserID = mStrUserID;
			TMAMData.mStrCompanyCode = mStrCompanyCode;
			TMAMData.mStrMobileAuthKey = mStrMobileAuthKey;

			// Without the server-registration flag no policy is fetched, the preferences keep the
			// defaults from setInitData, and mAESKey and mHashKey are not set here.
			if(mIsInsertDevice == true) {
				TMAMStart mTMAMStart = new TMAMStart();
				int mResultCode = mTMAMStart.SetProduct(this.mContext);
				if(mResultCode != 0) {
					return mResultCode;
				}else {
					mStrPolicy = mTMAMStart.getResult();
					if(mStrPolicy == null) {
						// A successful SetProduct that yields no result string is reported as 207.
						return 207;
					}
					//-----------------------------------------------------//
					// 정책 분해
					parsePolicy();
				}
			}
			
		} else {
			// MAS: the app key (TMASCore's TMAS domain) is kept as the product key, as above
			TMAMData.initMAMData(mContext, mStrAPPKey);
			mIsAppModify = true;
			mIsDataModify = true;
		}
		//-----------------------------------------------------//
		
		
		mIsInit = true;
		return 0;
	}

	
	//-----------------------------------------------------//
	public int setProtectPolicy(int mMode, boolean mIsPolicy, String mStrPolicy) {
		SharedPreferences mSharedPreferences;
		Editor mEditor;
		
		//-----------------------------------------------------//
		if (mContext == null) {
			return 100;
		} else if (mIsInit == false) {
			return 100;
		}
		// The mStrPolicy parameter shadows the field and is never read. Each mode flips one
		// preference switch, allowed only when the matching instance flag is on and otherwise
		// rejected with 213. For example, mode 102 with mIsRooting false returns 213 and writes
		// nothing. An unrecognised mode changes nothing and still returns 0.
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		mEditor = mSharedPreferences.edit();

		if(mMode == 100) {  		// 앱 위변조
			if(mIsAppModify == false) {
				return 213;
			}
			mEditor.putBoolean("TMAMAppModify", mIsPolicy);
		} 
		else if(mMode == 101) {		// 데이터 위변조
			if(mIsDataModify == false) {
				return 213;
			}
			mEditor.putBoolean("TMAMDataModify", mIsPolicy);
		} 
		else if(mMode == 102) {		// 루팅
			if(mIsRooting == false) {
				return 213;
			}
			mEditor.putBoolean("TMMRooting", mIsPolicy);
		}
		else if(mMode == 103) {		// 에뮬레이터
			if(mIsEmulator == false) {
				return 213;
			}
			mEditor.putBoolean("TMAMEmulator", mIsPolicy);
		}
		else if(mMode == 104) {		// USB디버깅
			if(mIsUSB == false) {
				return 213;
			}
			mEditor.putBoolean("TMAMUSB", mIsPolicy);
		}
		mEditor.commit();
		
		return 0;
	}
	//-----------------------------------------------------//
	/**
	 * 
	 * param: N/A(앱위변조 검사시)
	 * return: 0 = 위변조된 apk가 아님, 그 외 오류 코드
	 */
	public int checkAppModify() {
		int mTrueCode = 0;
		SharedPreferences mSharedPreferences;

		if (mContext == null) {
			return 100;
		} else if (mIsInit == false) {
			return 100;
		}
		//-----------------------------------------------------//
		if(mIsAppModify == true) {
			// With the app check disabled by the local flag, the method returns 0 without
			// comparing anything.
			mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
			boolean mIsCheck = mSharedPreferences.getBoolean("TMAMAppModify", false);
			
			// On the server path a switched-off check still calls TModifyPass with mode "1" so
			// that mStrModifyData exists for the later data and verify steps; the MAS path has no
			// such branch and leaves mStrModifyData unchanged.
			if (TMAMData.PRODUCT_TYPE == 1) {
				

				if (mIsCheck == true) {
					TMAMAppModify mTAPPModify = new TMAMAppModify();
					mTrueCode = mTAPPModify.TAppCompare(mContext, mAESKey, mHashKey);
					if (mTrueCode == 0) {
						// mStrModifyData is replaced only on success, so a failed comparison keeps
						// whatever an earlier call left.
						mStrModifyData = mTAPPModify.getModifyData();
					}
				} else {
					TMAMTempModify mTempModifyCompare = new TMAMTempModify();
					mTrueCode = mTempModifyCompare.TModifyPass(mContext, "1", null);
					if (mTrueCode == 0) {
						mStrModifyData = mTempModifyCompare.getModifyData();
					}
				}
			} else {
				if (mIsCheck == true) {
					TMAMAppModify mTAPPModify = new TMAMAppModify();
					mTrueCode = mTAPPModify.TAppCompare(mContext, mAESKey, mHashKey);
					if (mTrueCode == 0) {
						mStrModifyData = mTAPPModify.getModifyData();
					}
				}
			}
		}
		
		return mTrueCode;
	}

	//-----------------------------------------------------//
	/**
	 * 
	 * param: mStrSign(암호화된 서명키)
	 *        mStrSize(서명키 사이즈)
	 * return: 0 = 위변조된 apk가 아님, 그 외 오류 코드
	 */
	public int checkDataModify(String mStrSign, String mStrSize) {
		int mTrueCode = 0;
		SharedPreferences mSharedPreferences;
		
		if (mContext == null) {
			return 100;
		} else if (mIsInit == false) {
			return 100;
		}
		
		// Requires checkAppModify, or an earlier data check, to have left at least 36 characters;
		// otherwise returns 215 before any comparison.
		if(mStrModifyData == null || mStrModifyData.length() < 36) {
			return 215;
		}
		
		
		if(mIsDataModify == true) {
			mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
			// When the preference is off, TModifyPass with mode "2" and the current data still
			// produces the next mStrModifyData, keeping the chain going.
			boolean mIsCheck = mSharedPreferences.getBoolean("TMAMDataModify", false);

			if (mIsCheck == true) {
				TMAMDataModify mTDataModify = new TMAMDataModify();
				mTrueCode = mTDataModify.TDataCompare(mContext, mStrSign, mStrSize, mStrModifyData);
				if (mTrueCode == 0) {
					mStrModifyData = mTDataModify.getModifyData();
				}
			} else {
				TMAMTempModify mTempModifyCompare = new TMAMTempModify();
				mTrueCode = mTempModifyCompare.TModifyPass(mContext, "2", mStrModifyData);
				if (mTrueCode == 0) {
					mStrModifyData = mTempModifyCompare.getModifyData();
				}
			}

		}
		
		return mTrueCode;
	}
	
	/**
	 * Follows the same flow as checkDataModify, but compares through TMAMDataModifyKoskom and also
	 * passes mStrID.
	 */
	public int checkDataModifyKoscom(String mStrSign, String mStrSize, String mStrID) {
		int mTrueCode = 0;
		SharedPreferences mSharedPreferences;
		
		if (mContext == null) {
			return 100;
		} else if (mIsInit == false) {
			return 100;
		}
		
		if(mStrModifyData == null || mStrModifyData.length() < 36) {
			return 215;
		}
		
		
		if(mIsDataModify == true) {
			mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
			boolean mIsCheck = mSharedPreferences.getBoolean("TMAMDataModify", false);

			if (mIsCheck == true) {
				TMAMDataModifyKoskom mTDataModify = new TMAMDataModifyKoskom();
				mTrueCode = mTDataModify.TDataCompare(mContext, mStrSign, mStrSize, mStrID, mStrModifyData);
				if (mTrueCode == 0) {
					mStrModifyData = mTDataModify.getModifyData();
				}
			} else {
				TMAMTempModify mTempModifyCompare = new TMAMTempModify();
				mTrueCode = mTempModifyCompare.TModifyPass(mContext, "2", mStrModifyData);
				if (mTrueCode == 0) {
					mStrModifyData = mTempModifyCompare.getModifyData();
				}
			}

		}
		
		return mTrueCode;
	}
		
	//-----------------------------------------------------//
	/**
	 * 
	 * param: N/A(검증모듈에 전송하기전 암호화 결과값)
	 * return: 암호화된 checkData
	 */
	public String getModifyCheckData() {
		// Encrypts the current mStrModifyData through TMAMAESCipher without passing any key from
		// this class. Returns null when there is no data or encryption throws, and does not check
		// mIsInit.
		TMAMAESCipher mTmamAESCipher;
		String mStrEncryptText = null;
		
		try {
			if(mStrModifyData == null) {
				return null;
			}
			
			mTmamAESCipher = new TMAMAESCipher();
			mStrEncryptText = mTmamAESCipher.encryptWithKey(mStrModifyData.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return mStrEncryptText;
	}

	//-----------------------------------------------------//
	/**
	 * 
	 * @param mContext
	 * @return verifyReflash 체크
	 */
	public String getVerifyData(Context mContext) {
		int mCheckData = 0;

		if (mContext == null) {
			// Unlike the other methods, a null context gives "301" here, and every result is a
			// string code.
			return "301";
		} else if (mIsInit == false) {
			return "100";
		}
		
		// Here the data must be exactly 36 characters, stricter than the minimum of 36 the data
		// checks require.
		if(mStrModifyData == null || mStrModifyData.length() != 36) {
			return "302";
		}
		
		// The parameter is used only for the null check and for verifyReflash.
		TMAMVerifyReflash mTVerifyReflash = new TMAMVerifyReflash();
		// On success the refreshed data replaces mStrModifyData and is returned encrypted, which
		// is null if encryption fails.
		mCheckData = mTVerifyReflash.verifyReflash(mContext, mStrModifyData);
		if(mCheckData == 0) {
			mStrModifyData = mTVerifyReflash.getModifyData();
			return getModifyCheckData();
		}else {
			// Failure codes are renamed: 204 stays "204", 215 to 219 become "303" to "307" in
			// order, and any other nonzero code becomes "308"; for example 217 gives "305".
			if(mCheckData == 204) {
				return "204"; 
			} else if(mCheckData == 215) {
				return "303";
			} else if(mCheckData == 216) {
				return "304";
			} else if(mCheckData == 217) {
				return "305";
			} else if(mCheckData == 218) {
				return "306";
			} else if(mCheckData == 219) {
				return "307";
			} else {
				return "308";
			}
		}
	}
	

	
	
	
	//-----------------------------------------------------//
	/**
	 * @param mAct
	 * @return 서비스 시작 (USB 보호 시작)
	 */
	public int start(Activity mAct) {
		if (mContext == null) {
			return 100;
		} else if (mIsInit == false) {
			return 100;
		}
		
		// The Activity argument is not used; USB protection starts only when the local flag and
		// the TMAMUSB preference are both on.
		protectUSB();

		return 0;
	}
	//-----------------------------------------------------//
	// 정책 분해 ("||" 구분자)
	private void parsePolicy() {
		
		// Reads 13 fields separated by "||" in a fixed order: AES key, hash key, six fields that
		// are only format-checked (the 4th, 5th, 7th and 8th must parse as integers), then the
		// app, data, rooting, emulator and USB switches, where 1 means on. Each search starts two
		// characters past the previous separator.
		int mBeginNum = 0;
		int mEndNum = 0;
		
		// AES 키 받기
		mEndNum = mStrPolicy.indexOf("||");
		// For a policy starting "k||h||", indexOf returns 1, so the AES key is "k" and the next
		// search starts at index 3.
		mAESKey = mStrPolicy.substring(mBeginNum, mEndNum).getBytes();
		// 해시키 받기
		mBeginNum = mEndNum+2;
		mEndNum = mStrPolicy.indexOf("||", mBeginNum);
		mHashKey = mStrPolicy.substring(mBeginNum, mEndNum).getBytes();
		// 사용하지 않는 항목 (숫자 항목은 형식만 검사)
		mBeginNum = mEndNum+2;
		mEndNum = mStrPolicy.indexOf("||", mBeginNum);
		String mStrTmp = mStrPolicy.substring(mBeginNum, mEndNum);
		
		mBeginNum = mEndNum+2;
		mEndNum = mStrPolicy.indexOf("||", mBeginNum);
		mStrTmp = mStrPolicy.substring(mBeginNum, mEndNum);
		// The parsed value is discarded; a non-numeric field throws NumberFormatException, which
		// initProtect does not catch.
		Integer.parseInt(mStrTmp);
		
		mBeginNum = mEndNum+2;
		mEndNum = mStrPolicy.indexOf("||", mBeginNum);
		mStrTmp = mStrPolicy.substring(mBeginNum, mEndNum);
		Integer.parseInt(mStrTmp);
		
		mBeginNum = mEndNum+2;
		mEndNum = mStrPolicy.indexOf("||", mBeginNum);
		mStrTmp = mStrPolicy.substring(mBeginNum, mEndNum);
		
		mBeginNum = mEndNum+2;
		mEndNum = mStrPolicy.indexOf("||", mBeginNum);
		mStrTmp = mStrPolicy.substring(mBeginNum, mEndNum);
		Integer.parseInt(mStrTmp);
		
		mBeginNum = mEndNum+2;
		mEndNum = mStrPolicy.indexOf("||", mBeginNum);
		mStrTmp = mStrPolicy.substring(mBeginNum, mEndNum);
		Integer.parseInt(mStrTmp);
		
		mBeginNum = mEndNum+2;
		mEndNum = mStrPolicy.indexOf("||", mBeginNum);
		mStrTmp = mStrPolicy.substring(mBeginNum, mEndNum);
		// These locals shadow the fields of the same name, so the fields keep the Setting.dat
		// values and only the preferences receive the policy result.
		boolean mIsAppModify = Integer.parseInt(mStrTmp) == 1 ? true : false; //앱위변조 설정
		
		mBeginNum = mEndNum+2;
		mEndNum = mStrPolicy.indexOf("||", mBeginNum);
		mStrTmp = mStrPolicy.substring(mBeginNum, mEndNum);
		boolean mIsDataModify = Integer.parseInt(mStrTmp) == 1 ? true : false; //데이터 위변조 설정
		
		mBeginNum = mEndNum+2;
		mEndNum = mStrPolicy.indexOf("||", mBeginNum);
		mStrTmp = mStrPolicy.substring(mBeginNum, mEndNum);
		boolean mIsRooting = Integer.parseInt(mStrTmp) == 1 ? true : false; //루팅검사 설정
		
		mBeginNum = mEndNum+2;
		mEndNum = mStrPolicy.indexOf("||", mBeginNum);
		mStrTmp = mStrPolicy.substring(mBeginNum, mEndNum);
		boolean mIsEmulator = Integer.parseInt(mStrTmp) == 1 ? true : false; //에뮬레이터 설정
		
		mBeginNum = mEndNum+2;
		// The last field runs to the end of the string, so a policy ending in a separator leaves
		// an empty field that Integer.parseInt rejects.
		mEndNum = mStrPolicy.length();
		mStrTmp = mStrPolicy.substring(mBeginNum, mEndNum);
		boolean mIsUSB = Integer.parseInt(mStrTmp) == 1 ? true : false; //USB디버그 설정
				
		// 로컬 설정에서 허용하지 않은 기능은 정책과 무관하게 끈다
		if(this.mIsAppModify == false) {
			// After this step a switch is on only when both the policy and the local setting allow
			// it; for example, policy 1 with local false gives false.
			mIsAppModify = false;
		}
		if(this.mIsDataModify == false) {
			mIsDataModify = false;
		}
		if(this.mIsRooting == false) {
			mIsRooting = false;
		}
		if(this.mIsEmulator == false) {
			mIsEmulator = false;
		}
		if(this.mIsUSB == false) {
			mIsUSB = false;
		}
		
		// These writes replace the defaults that setInitData stored earlier in the same
		// initProtect call.
		SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		Editor mEditor = mSharedPreferences.edit();
		mEditor.putBoolean("TMAMAppModify", mIsAppModify);
		mEditor.putBoolean("TMAMDataModify", mIsDataModify);
		mEditor.putBoolean("TMMRooting", mIsRooting); 	//루팅 상태 체크 true : 루팅 상태검사 진행
		mEditor.putBoolean("TMAMEmulator", mIsEmulator);    //에뮬레이터 상태 검사 true : 앱에서 중지
		mEditor.putBoolean("TMAMUSB", mIsUSB);			//USB 연결상태 check true : 연결 상태시 공격으로 간주.
		mEditor.commit();
	}
	
	
	private void protectUSB() {
		if (mIsUSB == true) {
			SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
			boolean mIsCheck = mSharedPreferences.getBoolean("TMAMUSB", false);
			// The null check keeps repeated start calls from creating a second monitor.
			if (mIsCheck == true && mTMAMCPUsb == null) {
				mTMAMCPUsb = new TMAMCPUsb(mContext, this, true);
				mTMAMCPUsb.startProtect();
			}
		}
	}

	
	//-----------------------------------------------------//
	public int isNetworkMode() {
		if(mContext == null) {
			return 100;
		}
		// A timeout reported by TMAMData returns 102 before the network is checked; otherwise the
		// network code is returned unchanged.
		if(TMAMData.isTimeOut() == true) {
			return 102;
		}
		
		return TMAMNetworkControl.isNetworkMode(mContext);
	}
	
	/**
     * 앱을 종료할 때 정책 및 설정값을 디폴트 값으로 초기화 한다, 다시 앱 실행 시 정책을 다시 받아오도록 한다.
     */
    public void stop(Context mContext)
    {
    	SharedPreferences mSharedPreferences;
		Editor mEditor;
		// Without a context there are no preferences to reset; the rest still runs.
		if (mContext != null) {
			mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
			mEditor = mSharedPreferences.edit();
			// All five switches go back to false, so no check stays enabled until a new
			// initialization writes them again.
			mEditor.putBoolean("TMAMAppModify", false);
			mEditor.putBoolean("TMAMDataModify", false);
			mEditor.putBoolean("TMMRooting", false); 	//루팅 상태 체크 true : 루팅 상태검사 진행
			mEditor.putBoolean("TMAMEmulator", false);    //에뮬레이터 상태 검사 true : 앱에서 중지
			mEditor.putBoolean("TMAMUSB", false);			//USB 연결상태 check true : 연결 상태시 공격으로 간주.
			mEditor.commit();
		}
		
		// deleteData receives the argument, possibly null, and does not use it.
		deleteData(mContext);
		mIsInit = false;
		mIsWebLog = false;
		
		// Clearing the context makes most later calls return 100 until the next initProtect.
		this.mContext = null;
    }
    
    //-----------------------------------------------------//
    // 사용 데이터 초기화
	public void deleteData(Context mContext) {
		
		// The monitor is stopped before it is dropped, so a later start creates a fresh one.
		if(mTMAMCPUsb != null) {
			mTMAMCPUsb.stopProtect();
			mTMAMCPUsb = null;
		}
		
		// Only these flags and the check data are reset; the keys, mIsAppModify, mIsDataModify,
		// mIsUSB and mIsInsertDevice keep their values.
		mIsRooting = false;
		mIsRootSend = false;
		mIsEmulator = false;
		mIsEmulatorSend = false;
		mStrModifyData = null; //최신 전송 데이터
	}

	//-----------------------------------------------------//
	// 이벤트 로그 설정
    public static void setEventLog(int mMode, String mStrIP, String mStrDB, String mStrDBA, String mStrSRC, long mTimeSpent) {
    	// Static, so it reads the process-wide mIsWebLog; calls are dropped while logging is off
    	// or after stop.
    	if(mIsWebLog == true) {
    		TMAMLogInsert.setData(mMode, mStrIP, mStrDB, mStrDBA, mStrSRC, mTimeSpent);
    	}
    }
    
	//-----------------------------------------------------//
	// 보안 요소 수행, 결과는 "com.android.tmamcp" 브로드캐스트로 전달
    public void checkProtect()
    {
    	SharedPreferences mSharedPreferences;
    	boolean   mbRet;
    	
    	if(mContext == null) {
    		        TMAMData.writeLog("100 : Context is null");
            return;
        }
    	
    	// setPackage limits the broadcast to the app's own package. Receivers read the MESSAGE
    	// extra: 2 for timeout, 0 for not initialised, 6 for rooted, 7 for emulator, 4 for USB
    	// connected and -1 when no check found anything.
    	Intent intent = new Intent("com.android.tmamcp");
    	intent.setPackage(mContext.getPackageName());
    	
    	// Checks run in this order, and the first hit sends its message and returns; for example,
    	// a rooted emulator with both switches on reports only 6.
    	if(TMAMData.isTimeOut()) {
			    TMAMData.writeLog("100 : Timeout");
                intent.putExtra("MESSAGE", 2);
                mContext.sendBroadcast(intent);
			return;
		}
    	
    	
    	//-----------------------------------------------------//
    	// 호출해야될 함수가 init 이전이라면 방지한다.
    	if( mIsInit == false)
    	{
    		        TMAMData.writeLog("100 : Init Fail");
                intent.putExtra("MESSAGE", 0);
                mContext.sendBroadcast(intent);
			return;
    	}
    	//-----------------------------------------------------//
		
		//-----------------------------------------------------//
		// 루팅 검사
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		mbRet = mSharedPreferences.getBoolean("TMMRooting", false);
		if(mbRet == true) {
			// The rooting event is logged at most once until deleteData resets mIsRootSend, and a
			// clean result also sets that flag.
			if(TMAMCPRooting.isRooting() == true) {
				if(mIsWebLog == true && mIsRootSend == false) {
					mIsRootSend = true;
					setEventLog(TMAMLogInsert.ROOTING, null, null, null, null, 0L);
				}
                intent.putExtra("MESSAGE", 6);
                mContext.sendBroadcast(intent);
				return;
			}else {
				mIsRootSend = true; 
			}
		}
		//-----------------------------------------------------//
		
		//-----------------------------------------------------//
		// 에뮬레이터 검사
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		mbRet = mSharedPreferences.getBoolean("TMAMEmulator", false);
		if(mbRet == true) {
			if(TMAMCPEmulator.isEmulator(mContext) == true) {
				if(mIsWebLog == true && mIsEmulatorSend == false) {
					mIsEmulatorSend = true;
					setEventLog(TMAMLogInsert.EMULATOR, null, null, null, null, 0L);
				}
                intent.putExtra("MESSAGE", 7);
                mContext.sendBroadcast(intent);
				return;
			}else {
				mIsEmulatorSend = true; 
			}
		}
		//-----------------------------------------------------//
		
		//-----------------------------------------------------//
		// USB 체크
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		mbRet = mSharedPreferences.getBoolean("TMAMUSB", false);
		if(mbRet == true) {
			//-----------------------------------------------------//
			if(mTMAMCPUsb != null) {
				mbRet = mTMAMCPUsb.isUSBConnect();
				if(mbRet == true) {
	                intent.putExtra("MESSAGE", 4);
	                mContext.sendBroadcast(intent);
					return;
				}
			}
		}
		//-----------------------------------------------------//
        intent.putExtra("MESSAGE", -1);
        mContext.sendBroadcast(intent);
    }	
    
    //-----------------------------------------------------//
	//  어플리케이션 정보 등록
    public int insertApplicationData(Context context, String AppName, String appVersion, String AppFileHash, String appID, String AppFileName, String AppFileSize, String AppCertHash) {
    	TMAMInsertData mTMAMInsertData = new TMAMInsertData(context);
    	// Each call builds a new TMAMInsertData, and the call passes appVersion first and AppName
    	// second, the reverse of this method's parameter order.
    	return mTMAMInsertData.insertApplicationData(appVersion, AppName, AppFileHash, appID, AppFileName, AppFileSize, AppCertHash);
    }
   
    //-----------------------------------------------------//
    //  assets 파일 해쉬정보 등록
    public int insertFolderHashData(Context context, String appVersion, String PATH, String FolderName, String fileHash, String fileCnt, String folderHash) {
    	TMAMInsertData mTMAMInsertData = new TMAMInsertData(context);
    	
    	String mStrFileName = mTMAMInsertData.getFolderInExt(PATH);
    	// Returns 303 when getFolderInExt yields nothing for PATH; otherwise its result is used as
    	// the folder name whenever FolderName is null or empty.
    	if(mStrFileName == null || mStrFileName.length() <= 0) {
        	return 303;
    	}else {
    		// 상대경로 파일명 넣기
    		if(FolderName == null || FolderName.length() <= 0) {
    			FolderName = mStrFileName;
    		}
    		return mTMAMInsertData.insertFolderHashData(appVersion, FolderName, fileHash, fileCnt, folderHash);
    	}
    }
    //-----------------------------------------------------//
}
