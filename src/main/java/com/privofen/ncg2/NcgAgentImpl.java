/*
 * Serves as the process-wide agent for encrypted content: init loads the native libraries, settles
 * on a device id, and starts an NcgCoreWrapper over a license database directory. Once it is
 * running, license acquisition, validation, removal, header parsing and decryption all pass
 * through that wrapper. Almost every method throws IllegalStateException until init has created
 * coreWrapper. After a successful init, a background task updates secure time and then starts a
 * timer that writes secure time to a file every minute; release stops that timer, the local web
 * server and the core. The inner classes carry their own call order: NcgCencImpl needs prepare,
 * then setLicense, then decrypt, and NcgFileImpl needs open, then prepare, then read or seek.
 * LicenseRequest posts license requests over HTTP for the "DH" channel.
 */
package com.privofen.ncg2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.privofen.ncg.jni.HttpRequestJniCallback;
import com.privofen.ncg.jni.NcgNativeBridge;
import com.privofen.ncg.jni.Ncg2CoreErrorCode;
import com.privofen.ncg.jni.NcgCoreWrapper;
import com.privofen.ncg.jni.NcgSdkHelperCallback;
import com.privofen.ncg.jni.Util;
import com.privofen.ncg2.internal.NcgLogControl;
import com.privofen.ncg2.internal.SecurityStatus;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.InvalidParameterException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single implementation of Ncg2Agent; the private constructor and the eager INSTANCE field make
 * getInstance the only way to reach it.
 */
@SuppressLint("DefaultLocale")
class NcgAgentImpl extends Ncg2Agent	{
	/**
	 * Fixed endpoints: the first is passed to the core when secure time and the app id are
	 * checked, the second receives serial authentication posts.
	 */
	private static final String LICENSE_MANAGER_URL = "http://license.example/ri/licenseManager.do";
	private static final String SERIAL_AUTH_URL = "http://auth.example/side/serialauth.do";
	private static final String LOG_TAG = "NCG_Agent";
	private static final String SDK_VERSION = "20171018";
	/**
	 * Used as both the connect and read timeout, in milliseconds, for every HTTP request this
	 * class opens itself.
	 */
	private static final int CONNECT_TIMEOUT_MS = 3000;

    /**
     * Stays null until the first init and is never reset, so the `coreWrapper == null` guards
     * really mean "init has never run", not "init succeeded".
     */
    private NcgCoreWrapper coreWrapper = null;
    /**
     * Maps an acquisition URL to the secure channel ("PKI" or "DH") chosen for it; an entry is
     * only written when the URL had none, so the first outcome for a URL sticks.
     */
    private Map<String, String> secureChannelMethods = new HashMap<String, String>();
    /**
     * Device id as resolved by init; it can differ from the id the caller passed in.
     */
    private String deviceId;

    private Context context;

    /**
     * The "message" attribute of the last DH license response, reused in DH error texts and
     * license check errors.
     */
    private String lastResultMessage = "";
    /**
     * Gates logDebug and logErrorCode; enableLog and disableLog keep it in step with the native
     * and NcgLogControl logging.
     */
    private boolean logEnabled = true;
    private Timer secureTimeTimer;
    private TimerTask secureTimeWriteTask;
    /**
     * True from onPreExecute of the secure time task until its background work or post-execute
     * step ends; release reads it to decide whether to clear the core.
     */
    private boolean secureTimeUpdating = false;
    /**
     * Path most recently opened by any NcgFileImpl; prepare and applyLicense read this shared
     * field, not the instance's own filePath.
     */
    private String ncgFilePath;
    boolean screenRecorderCheckEnabled = true;
    private NcgLocalWebServerImpl localWebServer;
    private Ncg2Agent.OfflineSupportPolicy offlinePolicy;
    /**
     * Copied from the policy on every init and passed to the core when secure time is updated.
     */
    private int executionLimit = 0;
    /**
     * Chooses the DeviceManager path in init; enableDirectlyDeviceID sets it false, which only
     * takes effect if called before init.
     */
    private boolean useDefaultDeviceIdMethod = true;
    private SDCardIdChecker sdCardIdChecker = new DefaultSdCardIdChecker();
	/**
	 * Non-null while a secure time task is pending; init starts a new task only when this is null.
	 */
	private SecureTimeInitTask initTask;
    private NcgSdkHelperCallback ncgSdkHelperCallback = new NcgSdkHelperCallback();
    /**
     * Wraps the caller's HttpRequestCallback; null means the core gets a null callback.
     */
    HttpRequestCallbackAdapter httpRequestCallbackAdapter = null;
	/**
	 * Last remote header prefix fetched by isNcgFileCheck, reused when its url equals the path
	 * asked for.
	 */
	private CachedHeader cachedHeader;

    private NcgCencImpl ncgCenc = new NcgCencImpl();
	/**
	 * Created when the class loads, so getInstance never returns null.
	 */
	private static NcgAgentImpl INSTANCE = new NcgAgentImpl();
	/**
	 * Set true only at the end of a successful init and false again in release.
	 */
	private boolean initialized = false;
	Ncg2Agent.NcgExceptionalEventListener exceptionListener;

	private NcgAgentImpl()	{}
	
	public static NcgAgentImpl getInstance()	{
		return INSTANCE;
	}

    /**
     * Logs the jar version at error level so it shows even when verbose logs are filtered.
     */
    private void logVersion() {
        Log.e(LOG_TAG, "*****************************************************");
        Log.e(LOG_TAG, "NCG_SDK_JAR_VERSION : " + SDK_VERSION);
        Log.e(LOG_TAG, "*****************************************************");
    }
	
	/**
	 * Delegates with no caller device id, the default database directory and logging on.
	 */
	@Override
	public void init(Context context, Ncg2Agent.OfflineSupportPolicy policy) throws Ncg2ReadPhoneStateException, Ncg2ModifiedDBFileInoException, Ncg2Exception{
		init(context, policy, null, null, true);
	}
	
	@Override
	public void init(Context context, Ncg2Agent.OfflineSupportPolicy policy, String deviceId) throws Ncg2ReadPhoneStateException, Ncg2ModifiedDBFileInoException, Ncg2Exception{
		init(context, policy, deviceId, null, true);
	}
	
	@Override
	public void init(Context context, Ncg2Agent.OfflineSupportPolicy policy, String deviceId, String ro_db_path) throws Ncg2ReadPhoneStateException, Ncg2ModifiedDBFileInoException, Ncg2Exception{
		init(context, policy, deviceId, ro_db_path, true);
	}

    /**
     * Full init. Parameters are checked and the screen recorder detector is set up before the try
     * block, so failures there are not wrapped. Inside the try block the id is resolved, the core
     * is initialized, the device is checked, the local web server is started and the secure time
     * task is launched. SecurityException becomes Ncg2ReadPhoneStateException, Ncg2Exception
     * passes through, and any other Exception becomes Ncg2Exception. The listener is told before
     * each throw.
     */
    @Override
    @SuppressLint("NewApi")
	public void init(Context context, Ncg2Agent.OfflineSupportPolicy policy, String deviceId, String ro_db_path, boolean isLog) throws Ncg2ReadPhoneStateException, Ncg2ModifiedDBFileInoException, Ncg2FatalException, Ncg2Exception{
		logDebug("init() ++");
        if (context == null || policy == null) {
            throw new Ncg2Exception("Invalid Parameter : context == null || policy == null");
        }

		// Runs before the try block, so exceptions thrown here reach the caller unwrapped and
		// without a listener report.
		ScreenRecorderDetector.getInstance().init(context);

        // Read before the try block; updateSecureTime later passes this value to the core.
        executionLimit = policy.getCountOfExecutionLimit();
        logVersion();

		try{
            // isLog only decides whether NcgLogControl.init runs; logging is switched on further
            // down either way.
            if (isLog) {
                NcgLogControl.init(context);
            }

			this.deviceId = deviceId;
			this.context = context;

			// If the context-based loader reports failure, System.loadLibrary is tried instead; if
			// that also fails, its UnsatisfiedLinkError is an Error, so none of the catch blocks
			// below handle it.
			if ( ! Util.loadLibrary(context, "sqlcipher")) {
				logDebug("Failed load sqlcipher");
				System.loadLibrary("sqlcipher");
			}
			if ( ! Util.loadLibrary(context, "NCG2_JNI")) {
				logDebug("Failed load sqlcipher_android");
				System.loadLibrary("NCG2_JNI");
			}

			String internalDeviceId = null;
			String deviceModel = null;

			Log.d(LOG_TAG, "[Ncg2Agent.init] DeviceID : " + this.deviceId);

			// DeviceManager path. With no caller id, the stored id is used. With a caller id and
			// an id already stored, the stored id wins. With a caller id and nothing stored, the
			// caller's id is stored. internalDeviceId always comes straight from the device.
			if (useDefaultDeviceIdMethod) {
				Log.d(LOG_TAG, "[Ncg2Agent.init] get device id by method1");

				DeviceManager deviceManager = new DeviceManager(context);
				internalDeviceId = deviceManager.getDeviceIdDirectly();
				try {
					if (this.deviceId == null) {
						this.deviceId = deviceManager.getDeviceID();
					} else if (deviceManager.isDeviceIdStored()) {
						this.deviceId = deviceManager.getDeviceID();
					} else {
						deviceManager.storeDeviceID(this.deviceId);
					}
				} catch (DeviceIdStoreException e1) {

					// If storing fails, the id falls back to the caller's id, or to the direct
					// device id when none was given, and is saved without encryption.
					if (deviceId != null) {
						this.deviceId = deviceId;
					} else {
						this.deviceId = deviceManager.getDeviceIdDirectly();
					}

					deviceManager.storeDeviceIDWithoutEncrypt(this.deviceId);
				}

				// An id whose length is not 36 is replaced and saved again. A caller id that
				// differs from it is used, or the direct id when the caller passed none. For
				// example, caller "abc" with stored "xyz": the stored id has 3 characters and
				// differs, so "abc" is used. Note that `deviceId` here is the parameter, not the
				// field.
				if (deviceId != null && this.deviceId.length() != 36 && deviceId.compareTo(this.deviceId) != 0) {
					this.deviceId = deviceId;
					deviceManager.storeDeviceIDWithoutEncrypt(this.deviceId);
				} else if (deviceId == null && this.deviceId.length() != 36) {
					this.deviceId = deviceManager.getDeviceIdDirectly();
					deviceManager.storeDeviceIDWithoutEncrypt(this.deviceId);
				}
				deviceModel = deviceManager.getDeviceModel();
			} else {
				Log.d(LOG_TAG, "[Ncg2Agent.init] get device id by method2");

				DeviceManagerEx deviceManagerEx = new DeviceManagerEx(context);
				internalDeviceId = deviceManagerEx.getDeviceIdDirectly();
				if (this.deviceId == null) {
					this.deviceId = deviceManagerEx.getDeviceIdDirectly();
				}
				deviceModel = deviceManagerEx.getDeviceModel();
			}

            // With no database path given, the app's private files directory is used;
            // removeRODBFile uses the same default.
            String dbPath = ro_db_path;
            if (dbPath == null) {
            	dbPath = context.getFilesDir().getAbsolutePath();
            }

            // The wrapper is built once and reused by later init calls.
            if (coreWrapper == null) {
                coreWrapper = new NcgCoreWrapper(new NcgNativeBridge());
            }

            // A callback set before init is handed over here; setHttpRequestCallback also forwards
            // later changes to an existing wrapper.
            if (httpRequestCallbackAdapter != null) {
                coreWrapper.setHttpRequestJniCallback(httpRequestCallbackAdapter);
            }
            coreWrapper.setNcgSdkHelperCallback(ncgSdkHelperCallback);
            logDebug("[Ncg2Agent.init] DeviceID: " + this.deviceId);
            // Any nonzero result aborts init. Two specific codes become dedicated database
            // exceptions. Every other code becomes a RuntimeException carrying the hex code, which
            // the catch-all below reports again and rethrows as Ncg2Exception.
            int result = coreWrapper.init(this.deviceId, internalDeviceId, deviceModel, dbPath);
            if(result != 0){
                if (result == -268434335) {
                    throw new Ncg2ModifiedDBFileInoException();
                } else if (result == -268434331) {
                    throw new Ncg2CorruptRODBException();
                }

                RuntimeException e = new RuntimeException("Failed to initialize NCG Library.\nErrorCode:"+Integer.toHexString(result)+"\nErrorMsg : "+Ncg2CoreErrorCode.getErrorMsgFromErrCode(result));
                if (exceptionListener != null)
                    exceptionListener.logException(e);
                throw e;
            }

			// Queries the core, so it has to follow a successful core init; when a virtual machine
			// is detected, init stops before the web server starts or initialized is set.
			if (isVirtualMachine()) {
				throw new Ncg2FatalException("Virtural machine has been dectected!");
			}

			// The model name comes from whichever device manager was used above.
			if (isLowPerformanceModel(deviceModel)) {
				coreWrapper.HTTP_SetLowPerfermenceDevice(true);
			}

            // A new server is built on each init; release stops it.
            localWebServer = new NcgLocalWebServerImpl(coreWrapper, context);
            localWebServer.start();

            // Needs coreWrapper to exist, because enableLog throws when it is null.
            enableLog();
			coreWrapper.enableParsedXMLLog(0);
			coreWrapper.enableSeucreDeviceID(0);

            // Both fields must be set before the task starts: updateSecureTime reads
            // offlinePolicy, and doInBackground skips its work unless initialized is true.
            offlinePolicy = policy;
            initialized = true;
			
			// 보안시간 갱신 작업 시작
			if (initTask == null) {
				// initTask goes back to null only in onPostExecute, and only when that call
				// creates the write timer, so a repeated init normally starts no second task.
				initTask = new SecureTimeInitTask();
				// From API 11 onward the task runs on the shared thread pool rather than the
				// serial default executor.
				if (Build.VERSION.SDK_INT >= 11) {
					initTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					initTask.execute();
				}
			}

            logDebug("NCG_Init() --");

		} catch(SecurityException e1){
			// Permission failures while reading device identifiers are reported as
			// Ncg2ReadPhoneStateException.
			if (exceptionListener != null)
				exceptionListener.logException(e1);
			throw new Ncg2ReadPhoneStateException();
		} catch(Ncg2Exception e2) {
			if (exceptionListener != null)
				exceptionListener.logException(e2);
			throw e2;
		} catch(Exception e3) {
            if (exceptionListener != null)
                exceptionListener.logException(e3);
            throw new Ncg2Exception("[NCG2SDK] init() : unknown error : " +e3.getMessage());
        }

		// Reached only when init finished without an exception.
		NcgContextRegistry.getInstance().init(context);
	}

	/**
	 * Substring match against a fixed list, so for example a model string "IM-A870K" counts as low
	 * performance.
	 */
	private boolean isLowPerformanceModel(String deviceModel) {
		String[] LOW_PERF_MODEL = new String[] {
				"IM-A870",
				"IM-A830"
		};

		for (int i=0;i<LOW_PERF_MODEL.length;i++) {
			if (deviceModel.contains(LOW_PERF_MODEL[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Starts the core's secure clock and checks the package name against the license manager.
	 * Specific result codes map to SecureClockNotReadyException, SecureTimeException and
	 * Ncg2NotAuthorizedAppID; any other nonzero code becomes a generic Ncg2Exception carrying the
	 * code.
	 */
	@Override
	public void updateSecureTime() throws SecureTimeException,
			SecureClockNotReadyException, Ncg2NotAuthorizedAppID, Ncg2Exception {

        int result = coreWrapper.initSecureTimeAndCheckAppID(context.getPackageName(),
        		offlinePolicy.getPolicyCode(),  executionLimit,
        		LICENSE_MANAGER_URL, httpRequestCallbackAdapter);

		if(result == 0){
			return;
		}
		else if(result == -268433664){
			throw new SecureClockNotReadyException();
        }
        else if (result == -268434362 || result == -268433663) {
        	throw new SecureTimeException();
        }
        else if (result == -268433662) {
           	throw new Ncg2NotAuthorizedAppID();
		}
		else{
			throw new Ncg2Exception("initSecureClock() failed!"+ Ncg2CoreErrorCode.getErrorMsgFromErrCode(result), result);
		}
	}

	/**
	 * Tear-down that only acts after a successful init. The core is not cleared while the secure
	 * time task may still be using it. Screen recorder detection is released whether or not init
	 * ran. coreWrapper itself is kept, so the guards in other methods still pass afterwards.
	 */
	@Override
	public void release(){
		logDebug("NCG_Clear() ++");
		// Read once at the start, so the decision to clear the core rests on the flag's value at
		// that moment.
		boolean isTringSecureTimeUpdating = secureTimeUpdating;
        if (initialized) {
        	if (localWebServer != null) {
        		localWebServer.stop();
        	}

        	if (coreWrapper != null && !isTringSecureTimeUpdating) {
	            coreWrapper.clear();
        	}

	        logDebug("NCG_Clear() --");

	        try {
	        	NcgContextRegistry.getInstance().release();
	        } catch (Exception ex) {
	        	ex.printStackTrace();
	        }

            // The timer is cancelled and both references dropped, so a later init and task can
            // schedule a fresh timer.
            initialized = false;
			if (secureTimeTimer != null) {
				secureTimeTimer.cancel();
				secureTimeTimer = null;
				secureTimeWriteTask = null;
			}

			ncgCenc.clearCencDecrypt();
        }
        ScreenRecorderDetector detector = ScreenRecorderDetector.getInstance();
        if (detector != null) {
        	detector.release();
        }
	}

	/**
	 * The core fills the one-element retMsg array; a network error becomes Ncg2HttpException with
	 * status -1 and no listener report, and any other failure becomes a reported Ncg2Exception.
	 */
	@Override
	public String downloadAndDecryptByNcgSdkPrivateKey(String url) throws Ncg2Exception, Ncg2HttpException {
        if (coreWrapper == null) {
            throw new IllegalStateException("You must call Ncg2Agent.init() method first.");
        }

        String[] retMsg = new String[1];

        int result = coreWrapper.downloadAndDecryptByNcgSdkPrivateKey(url, httpRequestCallbackAdapter, retMsg);
        if (result != 0){

	    	if (result == Ncg2CoreErrorCode.NETWORK_ERROR) {
	        	String msg = Ncg2CoreErrorCode.getErrorMsgFromErrCode(result);
        		throw new Ncg2HttpException(url, "Failed to send a custom request : "+msg, -1);
        	}

	        String msg = Ncg2CoreErrorCode.getErrorMsgFromErrCode(result);
            Ncg2Exception e = new Ncg2Exception("Failed to send a custom request : "+msg, result);
			if (exceptionListener != null)
				exceptionListener.logException(e);
			throw e;
        }

        return retMsg[0];
	}

	/**
	 * Same out-parameter pattern as the download above. When the server sent an error response,
	 * the core's last server code, message and raw request/response data go into an
	 * Ncg2ServerResponseErrorException.
	 */
	@Override
	public String sendCustomChannelRequest(String url, String reqMsg) throws Ncg2Exception, Ncg2HttpException {
        if (coreWrapper == null) {
            throw new IllegalStateException("You must call Ncg2Agent.init() method first.");
        }
        
        String[] retMsg = new String[1];
        
        int result = coreWrapper.sendCustomChannelRequest(url, reqMsg, httpRequestCallbackAdapter, retMsg);
        if (result != 0) {
        	// The server-error details are read from the core straight after the failed call,
        	// because they describe the last request it made.
        	if (result == -268427261) {
				// 서버로 부터 에러 응답이 왔을때...
				int svr_code = coreWrapper.getLastServerErrorCode();
				String svr_msg = coreWrapper.getLastServerErrorMsg();
				String reqRowData = coreWrapper.getLastRequestRowData();
				String reqPlainData = coreWrapper.getLastRequestPlainData();
				String resRowData = coreWrapper.getLastResponseRowData();

				String msg = String.format("[PKI] Failed to send a custom request. ErrorCode: [%d], ErrorMsg: [%s] ",
						svr_code, svr_msg);
				Ncg2ServerResponseErrorException e = new Ncg2ServerResponseErrorException(msg, svr_code, svr_msg, reqRowData, reqPlainData, resRowData);

				if (exceptionListener != null)
					exceptionListener.logException(e);

				throw e;
	        } else if (result == Ncg2CoreErrorCode.NETWORK_ERROR) {
	        	String msg = Ncg2CoreErrorCode.getErrorMsgFromErrCode(result);
        		throw new Ncg2HttpException(url, "Failed to send a custom request : "+msg, -1);
        	}

	        String msg = Ncg2CoreErrorCode.getErrorMsgFromErrCode(result);
            Ncg2Exception e = new Ncg2Exception("Failed to send a custom request : "+msg, result);
			if (exceptionListener != null)
				exceptionListener.logException(e);
			throw e;
        }

        return retMsg[0];
	}

	/**
	 * Paths containing ".m3u8" are parsed as playlists and judged by the extractor. Anything else
	 * is checked by its header: fetched over HTTP for http paths, read from disk otherwise.
	 */
	@Override
	public boolean isNcgContent(String path) throws Ncg2HttpException, Ncg2Exception {
        if (coreWrapper == null) {
            throw new IllegalStateException("You must call Ncg2Agent.init() method first.");
        }

        if (path.indexOf(".m3u8") != -1) {
        	M3U8KeyFileExtractor extractor = new M3U8KeyFileExtractor();
        	try {
        		extractor.doExtract(path);
    		} catch (IOException e) {
    			e.printStackTrace();
    			throw new Ncg2Exception(e);
    		}
        	return extractor.isNcgContent();
        }

		return isNcgFileCheck(path, Util.isHttp(path));
	}

    /**
     * The read methods below return "" for both a null and an empty native result, so callers
     * never get null.
     */
    @Override
    public boolean isPallyconFile(String path) throws Ncg2Exception {
        if (coreWrapper == null) {
            throw new IllegalStateException("You must call Ncg2Agent.init() method first.");
        }

        return coreWrapper.isPallyconFile(path) == 1;
    }

    @Override
    public boolean checkMethodTypeA(String path) throws Ncg2Exception {
        if (coreWrapper == null) {
            throw new IllegalStateException("You must call Ncg2Agent.init() method first.");
        }

        return coreWrapper.checkMethodTypeA(path) == 1;
    }

    @Override
    public String readPallyconInternalInfoTypeA() throws Ncg2Exception {
        if (coreWrapper == null) {
            throw new IllegalStateException("You must call Ncg2Agent.init() method first.");
        }

        String info = coreWrapper.readPallyconInternalInfoTypeA();
        if (info == null || info.equals("")) {
        	return "";
        }
        return info;
    }

    @Override
    public String readPallyconInfoTypeA() throws Ncg2Exception {
        if (coreWrapper == null) {
            throw new IllegalStateException("You must call Ncg2Agent.init() method first.");
        }
        String info = coreWrapper.readPallyconInfoTypeA();
        if (info == null || info.equals("")) {
        	return "";
        }
        return info;
    }

    @Override
    public String readPallyconInfoTypeB() throws Ncg2Exception {
        if (coreWrapper == null) {
            throw new IllegalStateException("You must call Ncg2Agent.init() method first.");
        }

        String info = coreWrapper.readPallyconInfoTypeB();
        if (info == null || info.equals("")) {
        	return "";
        }
        // Line breaks are removed from this variant's text before it is returned.
        return info.replace("\n", "");
    }

    @Override
	public boolean isInitialized()	{
		return initialized;
	}
	
	/**
	 * Returns false for content the header check rejects and true only for ValidLicense; every
	 * other status gives false, while exceptions still reach the caller.
	 */
	@Override
	public boolean isLicenseValid(String path) throws Ncg2Exception{
		if(isNcgFileCheck(path, Util.isHttp(path))== false)
			return false;

		LicenseValidation status = checkLicenseValid(path);
		if(status == LicenseValidation.ValidLicense)
			return true;
		else 
			return false;
	}
	
	/**
	 * An empty acquisition URL is still used as the key in secureChannelMethods.
	 */
	@Override
	public void acquireLicenseByCID(String cid, String did, String vcode, String dcode) throws Ncg2ServerResponseErrorException, Ncg2Exception{
		acquireLicenseByCID(cid, did, vcode, dcode, "", false);
	}
	
	@Override
	public void acquireLicenseByCID(String cid, String did, String vcode, String dcode, String acquisitionUrl) throws Ncg2ServerResponseErrorException, Ncg2Exception {
		acquireLicenseByCID(cid, did, vcode, dcode, acquisitionUrl, false);
	}

	/**
	 * The channel is picked from the per-URL cache, defaulting to "PKI". On one specific PKI
	 * result it retries over DH and records "DH" for a new URL, so later calls go straight to DH.
	 * A successful DH request also refreshes secure time. The result is then mapped: network
	 * errors become Ncg2HttpException, server errors become Ncg2ServerResponseErrorException, two
	 * local failures become Ncg2Exception with diagnostics, and any other nonzero code becomes
	 * Ncg2Exception.
	 */
	@Override
	public void acquireLicenseByCID(String cid, String did, String vcode, String dcode, String acquisitionUrl, boolean isRenew) throws Ncg2ServerResponseErrorException, Ncg2HttpException, Ncg2Exception{
        if (coreWrapper == null) {
            throw new IllegalStateException("You must call Ncg2Agent.init() method first.");
        }

        boolean methodListExist = true;
		String method = "";

		method = secureChannelMethods.get(acquisitionUrl);
		if (method == null) {
			methodListExist = false;
			method = "PKI";
		}

		int result;
		// On the DH path dcode is passed in the request's site id position and did becomes the
		// request seed; vcode is not used.
		if (method.compareTo("DH") == 0) {
			LicenseRequest licenseRequest = new LicenseRequest(cid, did, dcode, acquisitionUrl, isRenew);

			result = licenseRequest.requestLicense();
            if (result == 0) {
            	updateSecureTime();
            }
		} else if (method.compareTo("PKI") == 0) {
			result = coreWrapper.downloadLicense(did, cid, vcode, dcode,
					context.getPackageName(), acquisitionUrl, isRenew,
					httpRequestCallbackAdapter);

			if (result == -268427260) {
				method = "DH";
				LicenseRequest licenseRequest = new LicenseRequest(cid, did, dcode, acquisitionUrl, isRenew);

				result = licenseRequest.requestLicense();
				if (result == 0) {
	            	updateSecureTime();
	            }
			}
		} else {
			RuntimeException e = new RuntimeException("Unknown secure channel method ["+method+"]");
			if (exceptionListener != null)
				exceptionListener.logException(e);
			throw e;
		}

		// Only URLs with no cached channel are recorded, so an existing "PKI" entry stays even
		// when this call fell back to DH.
		if (!methodListExist) {
			secureChannelMethods.put(acquisitionUrl, method);
		}

		// Read before the result is classified, so every error message carries the core's last
		// native error.
		String nativeError = coreWrapper.getLastErrorMsg();

        if(result == -268435192) {
        	String msg = String.format("Network error occurred.\nFailed to acquire ncg license.\nErrorMsg: [%s]\nNative Error Msg : [%s]\nAndroid OS Version : [%s]\n",
            								Ncg2CoreErrorCode.getErrorMsgFromErrCode(result),
            								nativeError,
            								Build.VERSION.RELEASE);
            throw new Ncg2HttpException(acquisitionUrl, msg, -1);
        } else if (result == -268427261) {
			// 서버로 부터 에러 응답이 왔을때...
			int svr_code = coreWrapper.getLastServerErrorCode();
			String svr_msg = coreWrapper.getLastServerErrorMsg();
			String reqRowData = coreWrapper.getLastRequestRowData();
			String reqPlainData = coreWrapper.getLastRequestPlainData();
			String resRowData = coreWrapper.getLastResponseRowData();

			String msg = String.format("[PKI] Failed to acquire ncg license. ErrorCode: [%d], ErrorMsg: [%s], lastErrorMsg : [%s] \nRequest Data : [%s]\n\nRequest Row Data : [%s]\n\nResponse Row Data : [%s]\n\n",
					svr_code, svr_msg, nativeError, reqPlainData, reqRowData, resRowData);

			Ncg2ServerResponseErrorException ex = new Ncg2ServerResponseErrorException(msg, svr_code, svr_msg, reqRowData, reqPlainData, resRowData);
			if (exceptionListener != null)
				exceptionListener.logException(ex);
			throw ex;
        } else if (result == -268427264 || 
        			result == -268427263) {
		    // These two codes include the OS release and the external storage path in the message.
		    String msg = String.format("Failed to acquire ncg license.\nErrorMsg: [%s]\nNative Error Msg : [%s]\nAndroid OS Version : [%s]\nSDCard Path : [%s]\n",
		    		Ncg2CoreErrorCode.getErrorMsgFromErrCode(result),
		    		nativeError,
        			Build.VERSION.RELEASE,
        			Environment.getExternalStorageDirectory().getAbsolutePath());
            Ncg2Exception ex = new Ncg2Exception(msg);
			if (exceptionListener != null)
				exceptionListener.logException(ex);
			throw ex;
        } else if(result != 0){
        	// Only the DH path yields plain server result codes such as 2001, which
        	// isServerResponseCode accepts. They are reported together with lastResultMessage from
        	// that response.
        	if (method.compareTo("DH") == 0 && isServerResponseCode(result)) {
        		String message = lastResultMessage;

				// 서버로 부터 에러 응답이 왔을때...
				Ncg2ServerResponseErrorException ex = new Ncg2ServerResponseErrorException(
						String.format("[DH] Failed to acquire ncg license. ErrorCode: [%d], ErrorMsg: [%s] ",
								result, message),
						result, message);
				if (exceptionListener != null)
					exceptionListener.logException(ex);

				throw ex;
        	} else {
        		String msg = String.format("Failed to acquire ncg license by cid\nErrorMsg : [%s], LastError: [%s]",
        									Ncg2CoreErrorCode.getErrorMsgFromErrCode(result), nativeError);
	            Ncg2Exception ex = new Ncg2Exception(msg, result);
				if (exceptionListener != null)
					exceptionListener.logException(ex);
				throw ex;
			}
        }
	}

    /**
     * Token-based acquisition only supports "PKI". If acquireLicenseByCID has already recorded
     * "DH" for the same URL, this throws a RuntimeException for an unknown channel. The error
     * mapping matches acquireLicenseByCID.
     */
    @Override
    public void acquireLicenseByToken(String token, String did, String vcode, String dcode, String acquisitionUrl, boolean renew) throws Ncg2ServerResponseErrorException, Ncg2HttpException, Ncg2Exception {
        if (coreWrapper == null) {
            throw new IllegalStateException("You must call Ncg2Agent.init() method first.");
        }

        boolean methodListExist = true;
        String method = "";

        method = secureChannelMethods.get(acquisitionUrl);
        if (method == null) {
            methodListExist = false;
            method = "PKI";
        }

		int result;
		if (method.compareTo("PKI") == 0) {
			result = coreWrapper.downloadLicenseByToken(did, token, vcode, dcode, context.getPackageName(), acquisitionUrl, renew, httpRequestCallbackAdapter);
		} else {
			RuntimeException e = new RuntimeException("Unknown secure channel method ["+method+"]");
			if (exceptionListener != null)
				exceptionListener.logException(e);
			throw e;
		}

		// A URL is cached as "PKI" on its first use here, whether the download succeeded or not.
		if (!methodListExist) {
			secureChannelMethods.put(acquisitionUrl, method);
		}

		String nativeError = coreWrapper.getLastErrorMsg();
        if(result == -268435192) {
			String msg = String.format("Network error occurred.\nFailed to acquire ncg license.\nErrorMsg: [%s]\nNative Error Msg : [%s]\nAndroid OS Version : [%s]\n",
					Ncg2CoreErrorCode.getErrorMsgFromErrCode(result),
					nativeError,
					Build.VERSION.RELEASE);
			throw new Ncg2HttpException(acquisitionUrl, msg, -1);
        } else if (result == -268427261) {
			// 서버로 부터 에러 응답이 왔을때...
			int svr_code = coreWrapper.getLastServerErrorCode();
			String svr_msg = coreWrapper.getLastServerErrorMsg();
			String reqRowData = coreWrapper.getLastRequestRowData();
			String reqPlainData = coreWrapper.getLastRequestPlainData();
			String resRowData = coreWrapper.getLastResponseRowData();

			String msg = String.format("[PKI] Failed to acquire ncg license. ErrorCode: [%d], ErrorMsg: [%s], lastErrorMsg : [%s] \nRequest Data : [%s]\n\nRequest Row Data : [%s]\n\nResponse Row Data : [%s]\n\n",
					svr_code, svr_msg, nativeError, reqPlainData, reqRowData, resRowData);

			Ncg2ServerResponseErrorException ex = new Ncg2ServerResponseErrorException(msg, svr_code, svr_msg, reqRowData, reqPlainData, resRowData);
			if (exceptionListener != null)
				exceptionListener.logException(ex);

			throw ex;
        } else if (result == -268427264 ||
                    result == -268427263) {

			String msg = String.format("Failed to acquire ncg license.\nErrorMsg: [%s]\nNative Error Msg : [%s]\nAndroid OS Version : [%s]\nSDCard Path : [%s]\n",
					Ncg2CoreErrorCode.getErrorMsgFromErrCode(result),
					nativeError,
					Build.VERSION.RELEASE,
					Environment.getExternalStorageDirectory().getAbsolutePath());
			Ncg2Exception ex = new Ncg2Exception(msg);
			if (exceptionListener != null)
				exceptionListener.logException(ex);
			throw ex;
        } else if(result != 0){
			if (method.compareTo("DH") == 0 && isServerResponseCode(result)) {
				String message = lastResultMessage;

				// 서버로 부터 에러 응답이 왔을때...
				Ncg2ServerResponseErrorException ex = new Ncg2ServerResponseErrorException(
						String.format("[DH] Failed to acquire ncg license. ErrorCode: [%d], ErrorMsg: [%s] ",
								result, message),
						result, message);
				if (exceptionListener != null)
					exceptionListener.logException(ex);

				throw ex;
			} else {
				String msg = String.format("Failed to acquire ncg license by cid\nErrorMsg : [%s], LastError: [%s]",
						Ncg2CoreErrorCode.getErrorMsgFromErrCode(result), nativeError);
				Ncg2Exception ex = new Ncg2Exception(msg, result);
				if (exceptionListener != null)
					exceptionListener.logException(ex);
				throw ex;
			}
        }
    }

    @Override
	public void acquireLicenseByPath(String path, String did, String vcode)	throws Ncg2Exception{
		acquireLicenseByPath(path, did, vcode, false);
	}

	/**
	 * Takes cid, site id and URL from the file header. The header's site id goes into the vcode
	 * position and the caller's vcode into the dcode position of acquireLicenseByCID.
	 */
	@Override
	public void acquireLicenseByPath(String path, String did, String vcode, boolean isRenew) throws Ncg2ServerResponseErrorException, Ncg2HttpException, Ncg2Exception {
        if (coreWrapper == null) {
            throw new IllegalStateException("You must call Ncg2Agent.init() method first.");
        }

		HeaderInformation headerInfo = getHeaderInfo(path);
		acquireLicenseByCID(headerInfo.contentID, did, headerInfo.siteID, vcode, headerInfo.acquisitionURL, isRenew);
    }
	
	/**
	 * Builds a JSON request with serial, content id, device id, model and app version, and checks
	 * the model against the allowed list. It then encrypts the request, posts it, decrypts the
	 * reply and returns its "response" field as an int. StringEncrypter setup, encryption and
	 * decryption failures become Ncg2Exception, as do package lookup and JSON errors.
	 */
	@Override
	public int serialAuthentication(Context context, String[] deviceModelList,File ncgFile, String serial) throws Ncg2DeviceNotMatchedException, Ncg2HttpException, Ncg2Exception{

		CryptoKeyProvider keyProvider = new CryptoKeyProvider();
		StringEncrypter enc;
		
		try
		{
			enc = new StringEncrypter(keyProvider.getKey(), keyProvider.getIv());
		} catch (Exception ex)
		{
			throw new Ncg2Exception(ex);
		}
		
		
		HeaderInformation headerInfo = getHeaderInfo(ncgFile.getAbsolutePath());
		DeviceManager device = new DeviceManager(context);

		try {
			
			HashMap<String, String> hashlist = new HashMap<String, String>();
			hashlist.put("serial", serial);
			// The first four characters of the content id are dropped, so the header's cid must be
			// at least four characters long or substring throws.
			hashlist.put("cid", headerInfo.contentID.substring(4));
			// This id comes from a new DeviceManager, not from the id init settled on.
			hashlist.put("device_id", device.getDeviceID());
			hashlist.put("device_model", Build.MODEL);
			hashlist.put("app_version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
			
			String requestMsg = toJson(hashlist);

			// The device check runs after the request is built but before anything is sent, so a
			// model missing from the list makes no network call.
			boolean isDeviceModelInList = isDeviceModelListed(deviceModelList);
			
			if(!isDeviceModelInList){
				Ncg2DeviceNotMatchedException e = new Ncg2DeviceNotMatchedException();
				throw e;
			}
			
			String sendMsgToServer = "";
			try
			{
				sendMsgToServer = enc.encrypt(requestMsg);
			} catch (Exception ex)
			{
				throw new Ncg2Exception(ex);
			}

			Log.d(LOG_TAG, "serial authentication request++");
			// The encrypted text travels URL-encoded as the "data" form field; postFormRequest
			// rejects an empty reply.
			String responseMsgFromServer =  postFormRequest(SERIAL_AUTH_URL, sendMsgToServer);
			Log.d(LOG_TAG, "serial authentication request--");

			String decryptedData = "";
			
			try			{
				decryptedData = enc.decrypt(responseMsgFromServer);
			} catch (Exception ex)			{
				throw new Ncg2Exception(ex);
			}
			
			// A reply that decrypts to an empty string is rejected before JSON parsing.
			if(decryptedData.equals(""))			{
								
				throw new Ncg2Exception(String.format("Failed to decrypt a response from the %s.", SERIAL_AUTH_URL));
			}
			
			JSONObject jObject = new JSONObject(decryptedData);
    		
			String responseCodeFromServer = getJsonString(jObject, "response");
			return Integer.parseInt(responseCodeFromServer);
		} catch (PackageManager.NameNotFoundException e1) {
			throw new Ncg2Exception(e1);
		} catch (JSONException e1) {
			throw new Ncg2Exception(e1);
		}
	}

	/**
	 * Exact, case-sensitive comparison with Build.MODEL; an empty list matches nothing and returns
	 * false.
	 */
	private boolean isDeviceModelListed(String[] deviceModelList) {
		for (int i = 0;i<deviceModelList.length;i++) {

			Log.e(LOG_TAG, "device model check : " + android.os.Build.MODEL + " / " +deviceModelList[i]);

			if (deviceModelList[i].equals(android.os.Build.MODEL)) {

				return true;
			}
		}
		return false;
	}

	/**
	 * Serializes the map as a JSON object with two-space indentation.
	 */
	private String toJson(HashMap<String, String> hashlist) throws JSONException {		
		JSONObject jObject;  		
    	try	{  		
    		jObject = new JSONObject(hashlist);
    		jObject.toString(4);
    	} catch(JSONException e)   {            
    		throw e;
    	}
    	        
    	return jObject.toString(2);
	}

	/**
	 * Returns "" when the key is missing, holds JSON null or cannot be read as a string; other
	 * values are trimmed.
	 */
	protected String getJsonString(JSONObject jObject, String strKey)	{
		String strRetVal = "";
		
	    try	    {
	        if (!jObject.isNull(strKey))	        {
	        	strRetVal = jObject.getString(strKey);
	        }
	    } catch (JSONException e)	    {
	        return "";
	    }
	    return strRetVal.trim();
	}

	/**
	 * Sends "data=" plus the UTF-8 URL-encoded payload as a POST, then trims the reply; an empty
	 * reply becomes Ncg2Exception naming the URL.
	 */
	private String postFormRequest(String strUrlPath, String dataString) throws Ncg2Exception {
        String result = "";
        String encData = "";

        String param = "";
    	try
    	{
			encData = URLEncoder.encode(dataString, "UTF-8");
		} catch (UnsupportedEncodingException ex)
		{
			throw new Ncg2Exception(ex);
		}
    	
    	param = "data=" + encData;
    	
    	result = UrlConnectionRequester.sendRequestByPostMethod(strUrlPath, param);
    	
        result = result.trim();
        
        if(result.isEmpty())
        	throw new Ncg2Exception(String.format("Response from the %s is invalid.", strUrlPath));
        
        return result;
    }
	
	/**
	 * Takes the text between the last "<cid>" and the last "</cid>" in the file prefix that
	 * Util.readFile returns with 1024 as its size argument. For example, "...<cid>ABC</cid>..."
	 * gives "ABC". With no start tag the result is "".
	 */
	public String readCidFromFile(String filePath) throws Ncg2HttpException, Ncg2Exception{
		String cid = Util.readFile(filePath, 1024);

		String ret = "";

		int startIndex = 0, endIndex = 0;
		String startTag, endTag;

		startTag = "<cid>";
		endTag = "</cid>";

		startIndex = cid.lastIndexOf(startTag);
		if (startIndex != -1) {
			endIndex = cid.lastIndexOf(endTag);
			ret = cid.substring(startIndex + startTag.length(), endIndex);
		}

		return ret;
	}

	/**
	 * Switches on the flag, native core logging and NcgLogControl together; disableLog switches
	 * all three off.
	 */
	@Override
    public void enableLog() {
        if (coreWrapper == null) {
            throw new IllegalStateException("You must call Ncg2Agent.init() method first.");
        }

        logEnabled = true;
        coreWrapper.enableLog(1);
        NcgLogControl.enable();
	}

	@Override
    public void disableLog() {
        if (coreWrapper == null) {
            throw new IllegalStateException("You must call Ncg2Agent.init() method first.");
        }

        logEnabled = false;
        coreWrapper.enableLog(0);
        NcgLogControl.disable();
	}

	/**
	 * Only read by init, so it has to be called before init to change how the id is found.
	 */
	@Override
	public void enableDirectlyDeviceID() {
		useDefaultDeviceIdMethod = false;
	}

	@Override
	public void removeLicenseByCID(String contentID) throws Ncg2Exception{
		removeLicenseByCID(contentID, "");
	}
	
	/**
	 * Zero and two further core codes all count as success; any other code becomes Ncg2Exception
	 * with the code's message.
	 */
	@Override
	public void removeLicenseByCID(String contentID, String sid) throws Ncg2Exception{
        if (coreWrapper == null) {
            throw new IllegalStateException("You must call Ncg2Agent.init() method first.");
        }

        int iRet = coreWrapper.LicMgr_RemoveContentsLicense(contentID, sid);

        switch (iRet) {
			case -268433887:
			case -268433886:
				return;
		}

        if(iRet == 0){
        	return;
        }
        else{
			String msg = Ncg2CoreErrorCode.getErrorMsgFromErrCode(iRet);
            Ncg2Exception ncgExc = new Ncg2Exception("Failed to remove content license." + msg, iRet);
			throw ncgExc;
        }
	}
	
	/**
	 * Same removal as removeLicenseByCID, with the content and site id taken from the file header.
	 */
	@Override
	public void removeLicenseByPath(String path) throws Ncg2Exception{
        if (coreWrapper == null) {
            throw new IllegalStateException("You must call Ncg2Agent.init() method first.");
        }

		HeaderInformation headerInfo = getHeaderInfo(path);
        int iRet = coreWrapper.LicMgr_RemoveContentsLicense(headerInfo.contentID, headerInfo.siteID);
        switch (iRet) {
			case -268433887:
			case -268433886:
				return;
        }

        if(iRet == 0){
        	return;
        }
        else{
        	String msg = Ncg2CoreErrorCode.getErrorMsgFromErrCode(iRet);
            Ncg2Exception ncgExc = new Ncg2Exception("Failed to remove content license." + msg, iRet);
			throw ncgExc;
        }
	}

	@Override
	public void removeRODBFile(Context context) {
		removeRODBFile(context, null);
	}

	/**
	 * Unlike most methods, this only logs and returns when init has not run.
	 */
	@Override
	public void removeRODBFile(Context context, String ro_db_path) {
        if (coreWrapper == null) {
            Log.d(LOG_TAG, "You must call Ncg2Agent.init() method first.");
            return;
        }

		if(ro_db_path == null)
		{
			ro_db_path = context.getFilesDir().getAbsolutePath();
		}

		coreWrapper.LicMgr_RemoveRODBFile(ro_db_path);
	}

	/**
	 * Deletes all content licenses in the core, then tries to delete three marker files and
	 * ignores any failure.
	 */
	@Override
    public void removeLicenseAllCID() {
        if (coreWrapper == null) {
            throw new IllegalStateException("You must call Ncg2Agent.init() method first.");
        }

        coreWrapper.LicMgr_DeleteAllContentsLicense();
		try{
			// The file name is appended straight onto the files-directory path with no separator,
			// so it names a sibling of that directory such as ".../files.ncg_cid.sys".
			new File(context.getFilesDir()+".ncg_cid.sys").delete();
		}catch(Exception ex){
		}
		try{
			new File(context.getFilesDir()+".ncg_sid.sys").delete();
		}catch(Exception ex){
		}
		try{
			new File(context.getFilesDir()+".ncg_crt.sys").delete();	
		}catch(Exception ex){
		}
	}

	@Override
    public void removeAllTemporaryLicense() {
        if (coreWrapper == null) {
            throw new IllegalStateException("You must call Ncg2Agent.init() method first.");
        }

        coreWrapper.LicMgr_RemoveAllTemporaryLicense();
	}

	/**
	 * Validation runs first and may throw for unknown core codes. A missing license returns early
	 * with only licenseValidation set. Otherwise dates, counts, verification method and the
	 * comma-separated option flags are copied from fillLicenseInfo's buffers.
	 * InvalidParameterException is thrown for an empty or null cid.
	 */
	@Override
	public LicenseInformation getLicenseInfoByCID(String cid, String sid) throws Ncg2InvalidLicenseException, Ncg2Exception {
		if (cid == null || cid.length() == 0) {
			throw new InvalidParameterException();
		}
	
		// One char longer than the 20-byte native buffers; fillLicenseInfo copies 20 bytes,
		// leaving the last char as '\0'.
		char [] start = new char[21];
		char [] end = new char[21];
	
		int[] playVerificationMethod = new int[1];
		long[] playDurationHour = new long[1];
		long[] playTotalCount = new long[1];
		long[] playRemainCount = new long[1];
		char[] option = new char[256];
		option[0] = '\0';

		LicenseInformation licenseInfo = new LicenseInformation();
		
		licenseInfo.licenseValidation = toLicenseValidation(cid, sid);
    if(licenseInfo.licenseValidation == LicenseValidation.NotExistLicense){
      return licenseInfo;
    }
	
		// Its return code is ignored; a failure only leaves the buffers zeroed and is logged.
		fillLicenseInfo(cid, sid, start, end, playVerificationMethod, playDurationHour, playTotalCount, playRemainCount, option);

		// trim removes the trailing '\0' characters along with whitespace, because trim strips
		// every character at or below a space.
		licenseInfo.playStartDate = String.valueOf(start).trim();
		licenseInfo.playEndDate = String.valueOf(end).trim();
		licenseInfo.playDurationHour = (int)playDurationHour[0];
		licenseInfo.playTotalCount = (int)playTotalCount[0];
		licenseInfo.playRemainCount = (int)playRemainCount[0];

		// 1 maps to "online", 0 to "offline", anything else to "(undefined)".
		if (playVerificationMethod[0] == 1) {
			licenseInfo.playVerificationMethod = "online";
		} else if (playVerificationMethod[0] == 0) {
			licenseInfo.playVerificationMethod = "offline";
		} else {
			licenseInfo.playVerificationMethod = "(undefined)";
		}

		if (option[0] != '\0') {
			// The options are comma-separated integers read by position. Fields 0, 5 and 7 are
			// flags where 1 maps to 97 and any other value to 100, while fields 1 to 4 and 6 are
			// stored as they are. Other code treats 100 as "blocked".
			String[] optionInfo = new String(option).split(",");

			// opt_externalDisplay 값 매핑.
			if (Integer.valueOf(optionInfo[0]) == 1) {
				licenseInfo.opt_externalDisplay = 97;
			} else {
				licenseInfo.opt_externalDisplay = 100;
			}

			licenseInfo.opt_aps = Integer.valueOf(optionInfo[1]);
			licenseInfo.opt_cgms_a = Integer.valueOf(optionInfo[2]);
			licenseInfo.opt_cavendish = Integer.valueOf(optionInfo[3]);
			licenseInfo.opt_hdcp = Integer.valueOf(optionInfo[4]);
			if (Integer.valueOf(optionInfo[5]) == 1) {
				licenseInfo.abnormal_device = 97;
			} else {
				licenseInfo.abnormal_device = 100;
			}
			
			licenseInfo.abd_sendreport = Integer.valueOf(optionInfo[6]);
			if (Integer.valueOf(optionInfo[7]) == 1) {
				licenseInfo.abd_externaldisplay = 97;
			} else {
				licenseInfo.abd_externaldisplay = 100;
			}

		}

		return licenseInfo;
	}
	
	/**
	 * Resolves cid and sid from the header and returns getLicenseInfoByCID's result unchanged.
	 */
	@Override
	public LicenseInformation getLicenseInfo(String path) throws Ncg2InvalidLicenseException, Ncg2Exception, InvalidParameterException {
		if (path == null || path.length() == 0) {
			throw new InvalidParameterException();
		}
		
		LicenseInformation license_info;
		HeaderInformation headerInfo = getHeaderInfo(path);
		
		license_info = getLicenseInfoByCID(headerInfo.contentID, headerInfo.siteID);

		return license_info;
	}

	/**
	 * Playlists are checked through the CID and site id the extractor pulled out, and a playlist
	 * that is not NCG content throws Ncg2InvalidNcgFileException. Other paths use the file header.
	 */
	@Override
	public LicenseValidation checkLicenseValid(String path) throws Ncg2HttpException, Ncg2Exception{
        if (path.indexOf(".m3u8") != -1) {
        	M3U8KeyFileExtractor extractor = new M3U8KeyFileExtractor();
        	try {
        		extractor.doExtract(path);
    		} catch (IOException e) {
    			e.printStackTrace();
    			throw new Ncg2Exception(e);
    		}
        	if (!extractor.isNcgContent()) {
        		throw new Ncg2InvalidNcgFileException(path);
        	}
        	
        	return checkLicenseValidByCID(extractor.getCID(), extractor.getSiteID());
        }

        HeaderInformation headerInfo = getHeaderInfo(path);
        return checkLicenseValidByCID(headerInfo.contentID, headerInfo.siteID);
	}

	/**
	 * Uses "" as the site id.
	 */
	@Override
	public LicenseValidation checkLicenseValidByCID(String cid) throws Ncg2Exception{
		return checkLicenseValidByCID(cid, "");
	}
	
	/**
	 * Asks the core for this cid/sid and turns known codes into LicenseValidation values; for
	 * example -268433902 gives ExpiredLicense. Any unlisted code is logged and thrown as
	 * Ncg2Exception with its hex code and lastResultMessage.
	 */
	private LicenseValidation toLicenseValidation(String cid, String sid) throws Ncg2Exception{
    int check_ret = coreWrapper.checkLicenseValidationByCID(cid, sid);
    
    switch (check_ret) {
      case 0:
              return LicenseValidation.ValidLicense;
          
      case -268433663:
              return LicenseValidation.DeviceTimeModified;
          
      case -268434410:
      case -268434329:
      case -268433918:
              return LicenseValidation.NotExistLicense;
              
      case -268433903:
              return LicenseValidation.BeforeStartDate;
          
      case -268433902:
              return LicenseValidation.ExpiredLicense;
          
      case -268433901:
              return LicenseValidation.ExceededPlayCount;
          
      case -268433662:
              return LicenseValidation.NotAuthorizedAppID; 

      case -268435184:
              return LicenseValidation.OfflineNotSupported;

      case -268435191:
              return LicenseValidation.OfflineStatusTooLong;

			case -268435194:
				return LicenseValidation.RootedDeviceDisallowed;
    }
      
    String errorInfo = String.format("Failed to check license. cid(%s)\nLicenseResultMessage : %s\nError Code : %s\nError Info : %s\n",
                 cid,
                 lastResultMessage, 
                 Integer.toHexString(check_ret), 
                 Ncg2CoreErrorCode.getErrorMsgFromErrCode(check_ret));
 
    logDebug(errorInfo);
             
    throw new Ncg2Exception(errorInfo, check_ret);
	}
	
	/**
	 * Checks run in this order: external display, root apps when the license sets abnormal_device
	 * to 100, active screen recording, then the core's validation. The first check that fails
	 * decides the result, so a license that is valid but blocked reports the blocking reason
	 * instead.
	 */
	@Override
	public LicenseValidation checkLicenseValidByCID(String cid, String sid) throws Ncg2Exception{
		// Runs before the init guard; it only reaches the core when an external display is
		// detected.
		if (!isExternalDisplayAllowed(cid, sid)) {
			return LicenseValidation.ExternalDeviceDisallowed;
		}
		
        if (coreWrapper == null) {
            throw new IllegalStateException("You must call Ncg2Agent.init() method first.");
        }
		
		// getLicenseInfoByCID already validates once and throws for unmapped codes, so such errors
		// surface here before the final toLicenseValidation call.
		LicenseInformation limitationInfo = getLicenseInfoByCID(cid, sid);
		if (limitationInfo != null) {
			if (limitationInfo.abnormal_device == 100) {
				if (isSuperUserAppInstalled()) {
					return LicenseValidation.RootedDeviceDisallowed;
				}
			}
		}

		// The returned status carries the detected app's name and package name as extra data.
		if (screenRecorderCheckEnabled) {
			if (ScreenRecorderDetector.getInstance().detect()) {
				LicenseValidation result = LicenseValidation.ScreenRecorderDetected;
				HashMap<String, String> extraData = new HashMap<String, String>();
				extraData.put("AppName", ScreenRecorderDetector.getInstance().getDetectedAppName());
				extraData.put("AppPackageName", ScreenRecorderDetector.getInstance().getDetectedAppPackageName());
				result.setExtraData(extraData);

				return result;
			}
		}
		
		return toLicenseValidation(cid, sid);
	}
	
	/**
	 * Reports true as soon as any package in the fixed list is installed; NameNotFoundException
	 * simply means that package is absent.
	 */
	private boolean isSuperUserAppInstalled() {
	     String[] packageName = {
	    		 "com.noshufou.android.su",
	    		 "com.thirdparty.superuser", 
	    		 "eu.chainfire.supersu", 
	    		 "eu.chainfire.supersu.pro", 
	    		 "com.koushikdutta.superuser",
	    		 "com.zachspong.temprootremovejb",
	    		 "com.ramdroid.appquarantine"};
	     boolean appInstallState = false;
	     for (int i = 0; i < packageName.length; i++) {
	    	 PackageManager pm = context.getPackageManager();
	    	 try {
	    		 ApplicationInfo info = pm.getApplicationInfo(packageName[i], PackageManager.GET_META_DATA);
	    		 if (info != null) {
	    				 appInstallState = true;
		    				 break;
	    		 }    
	    	 } catch (PackageManager.NameNotFoundException e) {
	    		 // not found
	    	 }
	     }
	     return appInstallState;
	}

	/**
	 * Fills a HeaderInformation from tags in the file prefix. For a playlist, the key URL taken
	 * from it is read instead of the playlist. If Util.readFile returns null, the new object comes
	 * back as it was constructed. InvalidParameterException is thrown for an empty or null path.
	 */
	@Override
	public HeaderInformation getHeaderInfo(String path) throws Ncg2Exception, Ncg2HttpException {
		if(path == null || path.length() == 0){
			throw new InvalidParameterException();
		}
		HeaderInformation headerInfo = new HeaderInformation();
		
    if (path.indexOf(".m3u8") != -1) {
    	M3U8KeyFileExtractor extractor = new M3U8KeyFileExtractor();
    	try {
    		extractor.doExtract(path);
		} catch (IOException e) {
			e.printStackTrace();
			throw new Ncg2Exception(e);
		}
    	path = extractor.getKeyURL();
    }		
    
		String header = Util.readFile(path, 1024);
		
		if(header == null){
			return headerInfo;
		}
		
		headerInfo.contentID = Util.parserTag(header, "cid");
		// A three-character site id gets "<" appended, so "ABC" becomes "ABC<".
		headerInfo.siteID = Util.parserTag(header, "sid");
		// SID가 3 Byte 이면... 하나 추가
		if (headerInfo.siteID != null && headerInfo.siteID.length() == 3) {
			headerInfo.siteID = headerInfo.siteID + "<";
		}
		headerInfo.acquisitionURL = Util.parserTag(header, "url");
		headerInfo.serviceProvider = Util.parserTag(header, "source");
		headerInfo.packageDate = Util.parserTag(header, "packdate");
		// A missing binding attribute becomes "", so callers such as applyLicense can call
		// compareToIgnoreCase on it without a null check.
		headerInfo.binding = Util.parserAttr(header, "encryption", "binding");

		if (headerInfo.binding == null)
		{
			headerInfo.binding = "";
		}

		return headerInfo;		
	}
	
	
	/**
	 * Passing null removes the callback. The adapter is stored in three places: this field, the
	 * static JNI field, and the existing wrapper.
	 */
	@Override
	public void setHttpRequestCallback(HttpRequestCallback callback) {
		if (callback == null) {
			httpRequestCallbackAdapter = null;
		} else {
			httpRequestCallbackAdapter = new HttpRequestCallbackAdapter(callback);			
		}
		
		HttpRequestJniCallback.mRegisteredCallback = httpRequestCallbackAdapter;

		if (coreWrapper != null) {
		    coreWrapper.setHttpRequestJniCallback(httpRequestCallbackAdapter);
		}
	}
	
	@Override
	public HttpRequestCallback getHttpRequestCallback() {
		if(httpRequestCallbackAdapter != null)
		{
			return httpRequestCallbackAdapter.callback;
		}
		else
		{
			return null;
		}		
	}
	
	@Override
	public NcgFile createNcgFile() {
		return new NcgFileImpl();
	}

	/**
	 * Derives a CID from each SD card id (upper-cased) and the content size, and compares it,
	 * ignoring case, with the CID in the file. The loop does not stop at a match, so the last
	 * matching id is used. If none matches, SdcardIdNotMatchedException is thrown; otherwise that
	 * id is registered with the core.
	 */
	@Override
	public void addSdcardBindingLicense(String path) throws Ncg2Exception,
			SdcardIdNotMatchedException {
	    if (coreWrapper == null) {
            throw new IllegalStateException("You must call Ncg2Agent.init() method first.");
        }

        String[] sd_ids = sdCardIdChecker.check();
	    String encodedId = "";

	    String ncgCreatedCid = "";
	    String fileCid = readCidFromFile(path);

	    // CID 확인을 위한 파일사이즈 구하기.
	    NcgFile ncgFile = createNcgFile();
	    // Opening without license preparation only serves to read the header size; it also sets
	    // the agent-wide ncgFilePath to this path.
	    ncgFile.open(path, false);
	    int headerSize = ncgFile.getHeaderSize();
	    ncgFile.close();
	    File f = new File(path);
	    // Content size is the file length minus the header, for example 10,000 - 512 = 9,488
	    // bytes.
	    long contentSize = f.length() - headerSize;

	    for (int i = 0; i < sd_ids.length; i++) {
	        String id = sd_ids[i];

	        id = new String(id).toUpperCase();
	        ncgCreatedCid = coreWrapper.SDCARDBINDING_CreateCID(id, contentSize);

	        if (ncgCreatedCid.compareToIgnoreCase(fileCid) == 0) {
	            encodedId = id;
	        }
	    }

	    if (encodedId.length() == 0) {
	        String message = String.format("CID(%s) is not matched with this device.", fileCid);
	        throw new SdcardIdNotMatchedException(message);
	    }

	    coreWrapper.SDCARDBINDING_AddLicense(encodedId, contentSize);
	}

	@Override
	public void setSdcardIdChecker(SDCardIdChecker checker) throws Ncg2Exception {
	    this.sdCardIdChecker = checker;
	}

	/**
	 * Same check as addSdcardBindingLicense, but against the single given SD card id. On a
	 * mismatch the message shows the seed, the file's CID and the CID computed at run time.
	 */
	@Override
	public void processAfterDownload(String ncgSdcardBindingContentPath, String destinationSdcardId)
			throws Ncg2Exception {
		if (coreWrapper == null) {
			throw new IllegalStateException("You must call Ncg2Agent.init() method first.");
		}

		String ncgCreatedCid = "";
		String fileCid = readCidFromFile(ncgSdcardBindingContentPath);
		String inputSeed = "";

		// CID 확인을 위한 파일사이즈 구하기.
		NcgFile ncgFile = createNcgFile();
		ncgFile.open(ncgSdcardBindingContentPath, false);
		int headerSize = ncgFile.getHeaderSize();
		ncgFile.close();
		File f = new File(ncgSdcardBindingContentPath);
		long contentSize = f.length() - headerSize;

		inputSeed = destinationSdcardId;

		inputSeed = new String(inputSeed).toUpperCase();
		ncgCreatedCid = coreWrapper.SDCARDBINDING_CreateCID(inputSeed, contentSize);

		if (ncgCreatedCid.compareToIgnoreCase(fileCid) != 0) {
			String message = String.format("InputSeed(%s) is not matched with the CID(FromFile:[%s], FromRuntime:[%s]).",
					inputSeed,
					fileCid,
					ncgCreatedCid);
			throw new Ncg2Exception(message);
		}

		coreWrapper.SDCARDBINDING_AddLicense(inputSeed, contentSize);
	}
	
	/**
	 * Holds up to the first 2048 bytes of a remote file; headerLength is the number of bytes
	 * actually read, and totalFileSize comes from Content-Range.
	 */
	public class CachedHeader {
		String url = "";
		long totalFileSize;
		int headerLength;
		byte[] headerBytes = new byte[2048];
	}
	
	/**
	 * Requests bytes 0 to 2047 and accepts 200 or 206 responses; any other status becomes
	 * Ncg2HttpException with that code, and IOExceptions become one with status -1. The stream and
	 * the connection are closed in every case.
	 */
	private CachedHeader fetchHeaderPrefix(String url) throws Ncg2HttpException {
		CachedHeader ret = null;
		
		InputStream in = null;
		HttpURLConnection httpConnection = null;
		
		try {
			ret = new CachedHeader();
			URL u = new URL(url);
			httpConnection = (HttpURLConnection) u.openConnection();
			httpConnection.setRequestProperty("Range", "bytes="+0+"-"+(2048-1));

			httpConnection.setRequestMethod("GET");
			httpConnection.setConnectTimeout(CONNECT_TIMEOUT_MS);
			httpConnection.setReadTimeout(CONNECT_TIMEOUT_MS);

			httpConnection.connect();

			int responseCode = httpConnection.getResponseCode();
			String responseMsg = httpConnection.getResponseMessage();

			if (responseCode != HttpURLConnection.HTTP_PARTIAL && responseCode != HttpURLConnection.HTTP_OK) {
				throw new Ncg2HttpException(url, responseMsg, responseCode);
			}

	        // For "bytes 0-2047/123456", the part after "/" gives a totalFileSize of 123456;
	        // without the header it stays 0.
	        String totalSize = httpConnection.getHeaderField("Content-Range");
	        if(totalSize != null) {
	        	String[] splittedTotalSize = totalSize.split("/");
		        if(splittedTotalSize.length > 1)
		        {
		          ret.totalFileSize = Long.parseLong(splittedTotalSize[1]);
		        }
	        }
			
            in = httpConnection.getInputStream();

            int totalReadCount = 0;
            // Reads until the stream ends or at least 2047 bytes are in the buffer; a server
            // ignoring the range still costs at most 2048 bytes.
            while(true) {
            	int readCount = in.read(ret.headerBytes, totalReadCount, 2048-totalReadCount);
            	
            	if(readCount > 0) {
            		totalReadCount += readCount;
            	} else {
            		break;
            	}
            	
            	// 충분한 양을 읽었다면...
            	if(totalReadCount >= (2048 - 1)) {
            		break;
            	}
            }
            ret.headerLength = totalReadCount;
         
        } catch (IOException e) {
			throw new Ncg2HttpException(e, url, e.getMessage(), -1);
		} finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (httpConnection != null) {
                httpConnection.disconnect();
            }        
		}
		
        return ret;
	}
	
	/**
	 * Remote paths are judged from the cached or freshly fetched header prefix bytes, local paths
	 * by the core reading the file itself.
	 */
	private boolean isNcgFileCheck(String path, boolean isHttpPath) throws Ncg2HttpException {
        if (coreWrapper == null) {
            throw new IllegalStateException("You must call Ncg2Agent.init() method first.");
        }

		boolean ret = false;
		if(isHttpPath) {
			if(cachedHeader == null || cachedHeader.url.compareTo(path) != 0)
			{
				cachedHeader = fetchHeaderPrefix(path);
			}
			ret = coreWrapper.isNcgHeader(cachedHeader.headerBytes) == 1;
		} else {
			ret = coreWrapper.isNcgFile(path) == 1;
		}
        return ret;
	}
	
	
	/**
	 * The core fills fixed-size byte buffers; each is copied byte for byte into its char array
	 * only when its first byte is nonzero, so an empty field leaves the array untouched. Errors
	 * are only logged.
	 */
	private int fillLicenseInfo(String CID, String SID, char[] start, char[] end, int[] playVerificationMethod, 
			long[] playDurationHour, long[] playTotalCount, long[] playRemainCount, char[] option) {
        if (coreWrapper == null) {
            throw new IllegalStateException("You must call Ncg2Agent.init() method first.");
        }

		int result = -1;
		
		byte [] start_byte = new byte[20];
		byte [] end_byte = new byte[20];
	
		byte[] option_info = new byte[256];
	
		result = coreWrapper.getLicenseInfoExByCID(	CID, SID, start_byte, end_byte, 
													playVerificationMethod, 
													playDurationHour, 
													playTotalCount, 
													playRemainCount, option_info);
	
	
		if(isErrorCode(result))
		{
			logErrorCode("NCG_GetLicenseInfo()", result);
		}
	
		if(start_byte[0] != 0)
		{
			for(int i = 0 ;i < start_byte.length;i++)
			{
				start[i] = (char) start_byte[i];
			}
		}
		if(end_byte[0] != 0)
		{
			for(int i = 0 ;i < end_byte.length;i++)
			{
				end[i] = (char) end_byte[i];
			}
		}
	
		if(option !=null && option_info[0] != 0)
		{		    
			for(int i = 0 ;i < option_info.length;i++)
			{
				option[i] = (char) option_info[i];
			}
		}
		return result;
	}
	
	/**
	 * callerTag(2) skips callerTag and logDebug itself, so the tag names the class that called
	 * logDebug, for example "NcgAgentImpl$LicenseRequest".
	 */
	protected void logDebug(String message)	{		
		if(logEnabled){
			Log.i(LOG_TAG, callerTag(2)+"NA]: " +message);
		}
	}
	
	private void logErrorCode(String msg, int errorCode) {
		if(logEnabled){
			Log.i(LOG_TAG, callerTag(2)+"NA]: " +msg+String.format(": %x", errorCode));
		}
	}
	
	/**
	 * Any nonzero value counts as an error, including positive server result codes.
	 */
	private boolean isErrorCode(int result){
		return result != 0;
	}
	
	/**
	 * Takes the text after the last dot in the class name of the stack frame at the given depth.
	 */
	private String callerTag(int depth) {
		String className = new Throwable().getStackTrace()[depth].getClassName();
		
		if(className != null){
			String[] splitedClassName = className.split("\\.");
			if(splitedClassName != null && splitedClassName.length > 1){
				return splitedClassName[splitedClassName.length -1];
			}
			else{
				return className;
			}
		}
		else{
			return String.format("%s:%s[%s]", className,new Exception().getStackTrace()[depth].getMethodName(),
				new Throwable().getStackTrace()[depth].getLineNumber());
		}
	}

	/**
	 * Existing headers are cleared first, so the map replaces the previous set rather than adding
	 * to it.
	 */
	void addHttpCustomHeaders(Map<String, String> customHeaderMap) {
        if (coreWrapper == null) {
            throw new IllegalStateException("You must call Ncg2Agent.init() method first.");
        }

		clearHttpCustomHeaders();
		
		String key = "";
		String value = "";
		
		Set<String> keySet = customHeaderMap.keySet();
		Iterator<String> iterator = keySet.iterator();
		while(iterator.hasNext())
		{
			key = iterator.next();
			value = customHeaderMap.get(key);
			coreWrapper.addHttpCustomHeader(key, value);
		}
	}
	
	protected void clearHttpCustomHeaders() {
        if (coreWrapper == null) {
            throw new IllegalStateException("You must call Ncg2Agent.init() method first.");
        }

		coreWrapper.clearHttpCustomHeader();
	}	
	
	/**
	 * With no external display detected, playback is allowed without looking at the license.
	 */
	boolean isExternalDisplayAllowed(String cid, String sid) {
		if (!SecurityStatus.getInstance().isExternalDisplayDetected()) {
			return true;
		} else {
			return !isExternalDisplayBlocked(cid, sid);
		}
	}

	/**
	 * Blocks when the license option opt_externalDisplay is 100, or when abd_externaldisplay is
	 * 100 and the core reports a rooted device.
	 */
	boolean isExternalDisplayBlocked(String cid, String sid) {
		int mExternalDisplay;
		int mAseDevice;
		
		try {
			LicenseInformation info = getLicenseInfoByCID(cid, sid);
			mExternalDisplay = info.opt_externalDisplay;
			mAseDevice = info.abd_externaldisplay;
		} catch (Ncg2Exception e) {
			// A license that cannot be read counts as not blocking.
			return false;
		}
		
		logDebug(String.format("mExternalDisplay = %d,%d,%d", mExternalDisplay,100,97));

		if (mExternalDisplay == 100 || (mAseDevice == 100 && isDeviceRooted2())) {
			return true;
		}
		return false;
	}
	
	/**
	 * Returns the id chosen by init, or null before init.
	 */
	@Override
	public String getSecureDeviceID() {
		return this.deviceId;
	}

	@Override
	public String getCurrentSecureTime() {
        if (coreWrapper == null) {
            throw new IllegalStateException("You must call Ncg2Agent.init() method first.");
        }
		return coreWrapper.getCurrentSecureTime();
	}

    @Override
    public Ncg2LocalWebServer getLocalWebServer() {
        return localWebServer;
    }

    /**
     * Opens with license preparation, decrements the remaining count and always closes; close also
     * runs when open failed after creating its file context.
     */
    @Override
	public void decreasePlayCount(String path) throws Ncg2HttpException, Ncg2Exception {
		NcgFile file = createNcgFile();
		try {
	        file.open(path, true);
	        file.decreasePlayCount();
		} finally {
	        file.close();
		}
	}

	/**
	 * Any nonzero core result counts as rooted.
	 */
	public boolean isDeviceRooted2()	{
		boolean isRooted = coreWrapper.isDeviceRooted() != 0;
		if (isRooted)
		{
			logDebug("isDeviceRooted() : true");
		}
		else
		{
			logDebug("isDeviceRooted() : false");
		}
		return isRooted;
	}

	/**
	 * Any nonzero core result counts as a virtual machine; init calls this right after the core
	 * starts.
	 */
	public boolean isVirtualMachine()	{
		boolean isVirtualMachine = coreWrapper.isVirtualMachine() != 0;

		if (isVirtualMachine)
		{
			Log.d(LOG_TAG, "devuser virtual true");
		}
		else
		{
			Log.d(LOG_TAG, "devuser virtual false");
		}

		return isVirtualMachine;
	}

	@Override
	public Ncg2Agent.NcgCenc getNcgCenc() {
		return ncgCenc;
	}

	@Override
	public boolean isEnabledLog() {
		return logEnabled;
	}

	/**
	 * Delegates to the wrapper with no init guard.
	 */
	@Override
	public void addLicense(String contentID, String path) throws Ncg2Exception {
        coreWrapper.addLicense(contentID, path);
	}

	@Override
	public void addLicense(String contentID, String path, String siteID, String path2, int playableCount, int duration, int offlineFlag) throws Ncg2Exception {
		coreWrapper.addLicense(contentID, path, siteID, path2, playableCount, duration, offlineFlag);
	}
	
	/**
	 * Returns the core's native context handle as the wrapper reports it.
	 */
	@Override
	public long getNcgCoreContext() {
        return coreWrapper.getNcgCoreContext();
	}

	@Override
	public void setExceptionalEventListener(Ncg2Agent.NcgExceptionalEventListener exceptionListener) {
		this.exceptionListener = exceptionListener;
	}

	@Override
	public void enableScreenRecorderDetecting(boolean enable) {
		screenRecorderCheckEnabled = enable;
	}
	
	/**
	 * Inclusive range 1000 to 9999: 2001 qualifies, while the negative core codes never do.
	 */
	private boolean isServerResponseCode(int code) {
		return code >= 1000 && code <= 9999;
	}


	/**
	 * Decrypts CENC samples through one native context. prepareCencDecrypt must run before
	 * setLicense, and setLicense before decryptCencSample. clearCencDecrypt releases the context,
	 * and release calls it.
	 */
	private class NcgCencImpl implements NcgCenc {
		private boolean prepared = false;
		private boolean licenseSet = false;
		/**
		 * Zero means no native context; clearCencDecrypt destroys any nonzero handle.
		 */
		private long cencContextHandle = 0;
		
		private NcgCencImpl() {
			prepared = false;
			licenseSet = false;
		}

		/**
		 * Always clears licenseSet, so a license must be set again after each call. A new context
		 * is made only when none is prepared. When preparation fails the handle is kept, and
		 * clearCencDecrypt later destroys it.
		 */
		@Override
		public int prepareCencDecrypt() throws Ncg2CencException, Ncg2Exception {
			licenseSet = false;

			if (!prepared || cencContextHandle == 0) {
				cencContextHandle = coreWrapper.createNcgCencContext();
				int result = coreWrapper.prepareCencDecrypt(cencContextHandle);
				if (result != 0) {
					prepared = false;
					throw new Ncg2CencException("Failed to prepare.");
				}

				prepared = true;
				return result;
			} else {
				return 0;
			}
		}

		/**
		 * Needs a prepared context. For two date-related codes it logs the current secure time. On
		 * failure it builds license info by passing licenseFilePath in the site id position,
		 * reports to the listener and throws.
		 */
		@Override
		public int setLicense(String contentID, String licenseFilePath) throws Ncg2InvalidLicenseException, Ncg2CencException, Ncg2Exception {
			licenseSet = false;

			if (!prepared) {
				throw new Ncg2CencException("Ncg2Cenc is not prepared.\nprepareCencDecrypt() is required.");
			}

			int result = coreWrapper.setLicenseForCenc(cencContextHandle, contentID, licenseFilePath);
			if (-268433903 == result || -268433902 == result) {
		        String sGMTTime = getCurrentSecureTime();
		        Log.e(LOG_TAG, "[NCG_SetLicense] Current GMT Time [" + sGMTTime + "]");
			}

			if (result != 0) {
				String msg = Ncg2CoreErrorCode.getErrorMsgFromErrCode(result);
				String info = getLicenseInfoByCID(contentID, licenseFilePath).toString();
		        
				Ncg2InvalidLicenseException e = new Ncg2InvalidLicenseException(msg, result, contentID, "", info);

				if (exceptionListener != null)
					exceptionListener.logException(e);

				throw e;
			}

			licenseSet = true;
			return result;
		}

		/**
		 * Needs prepare and a license, and iv must be 16 bytes. nbClearSub and nbEncSub must each
		 * hold at least nbSubsample entries whose sum fits in data, or arraycopy throws.
		 */
		@Override
		public byte[] decryptCencSample(byte[] iv, int nbSubsample,
				int[] nbClearSub, int[] nbEncSub, byte[] data) throws Ncg2CencException, Ncg2Exception {
			if (!prepared) {
				throw new Ncg2CencException("Ncg2Cenc is not prepared.\nprepareCencDecrypt() is required.");
			}

			if (!licenseSet) {
				throw new Ncg2CencException("No license is set.\nsetLicense() is required.");
			}

			// Bytes after the last subsample are never copied, so they stay zero in the result.
			byte[] ret = new byte[data.length];
			byte[] encData = new byte[data.length];

			if (iv.length != 16) {
				throw new Ncg2CencException(String.format("IV length is [%d] bytes. It must be 16 bytes.", iv.length));
			}

			// 각 subsample 의 암호화 구간만 모은다
			int srcPos = 0;
			int destPos = 0;
			// Gathers only the encrypted ranges. For data of 10 bytes with clear {2,1} and
			// encrypted {3,4}, bytes 2-4 and 6-9 go to encData positions 0-6, and destPos ends at
			// 7.
			for (int i = 0; i < nbSubsample; i++) {
				srcPos += nbClearSub[i];

				System.arraycopy(data, srcPos, encData, destPos, nbEncSub[i]);
				srcPos += nbEncSub[i];
				destPos += nbEncSub[i];
			}

			// The core decrypts the gathered bytes as one run, which is why they had to be
			// contiguous.
			byte[] decEncData = new byte[destPos];
			coreWrapper.decryptCencSample(cencContextHandle, iv, encData, destPos, decEncData);

			// Rebuilds the sample in its original layout. In the example above, clear bytes 0-1
			// and 5 are copied back from data, and the decrypted bytes fill positions 2-4 and 6-9.
			int decodedByteOffset = 0;
			int offset = 0;
			for (int i = 0; i < nbSubsample; i++) {
				System.arraycopy(data, offset, ret, offset, nbClearSub[i]);
				offset += nbClearSub[i];
				System.arraycopy(decEncData, decodedByteOffset, ret, offset, nbEncSub[i]);
				offset += nbEncSub[i];
				decodedByteOffset += nbEncSub[i];
			}

			return ret;
		}

		/**
		 * Clears the prepared state before destroying the handle, then zeroes it so that a later
		 * prepare creates a new context.
		 */
		@Override
		public void clearCencDecrypt() {
			licenseSet = false;

			if (prepared) {
				coreWrapper.clearCencDecrypt(cencContextHandle);
				prepared = false;
			}

			if (cencContextHandle != 0) {
				coreWrapper.destroyNcgCencContext(cencContextHandle);
				cencContextHandle = 0;
			}
		}
	}

	/**
	 * One DH license request: the core builds the request message, sendRoRequest posts it and
	 * reads the reply, and the core then parses and saves the reply.
	 */
	class LicenseRequest {

		String contentId, requestSeed, siteId, acquisitionUrl;
		private boolean forceRenew;

		/**
		 * Filled by sendRoRequest and read by requestLicense when the reply is handed to the core.
		 */
		String responseBody = "";

		LicenseRequest(String cid, String did, String vcode, String acquisitionUrl, boolean isRenew) {
			this.contentId = cid;
			this.requestSeed = did;
			this.siteId = vcode;
			this.acquisitionUrl = acquisitionUrl;
			this.forceRenew = isRenew;
		}

		/**
		 * Returns the first nonzero code from message building, sending, or parsing and saving;
		 * the last of these uses forceRenew.
		 */
		int requestLicense() {
	        if (coreWrapper == null) {
	            throw new IllegalStateException("You must call Ncg2Agent.init() method first.");
	        }

			int result = 0;

			// The core writes the message into this 2048-byte buffer and its length into
			// messageLength[0].
			byte[] message = new byte[2048];
			int[] messageLength = new int[2];
	    
			result = coreWrapper.LicMgr_MakeContentsRORequestMsg(contentId, requestSeed, siteId, message, messageLength);
	    
			if(isErrorCode(result))
			{
				return result;
			}

	        result = sendRoRequest(message, messageLength[0] , acquisitionUrl);

	        if(isErrorCode(result))
			{
	            logErrorCode("NCG_GetContentsLicense()", result);
				return result;
			}

			result = coreWrapper.LicMgr_ParseAndSaveROMsg(responseBody, forceRenew);

			return result;			
		}

		/**
		 * Posts the message and reads the reply as EUC-KR text. It returns the integer "result"
		 * attribute of the "response" element, or a fixed core error code when the request fails.
		 * lastResultMessage is set from the "message" attribute.
		 */
		private int sendRoRequest(byte[] messageBuffer, int length, String path) {
			int result = 0;

			// Each byte is widened to one char, so only messageLength bytes are sent and the
			// buffer's trailing zeros are left out.
			char[] msgBuf = new char[length];
			for (int i = 0; i < msgBuf.length; i++) {
				msgBuf[i] = (char) messageBuffer[i];
			}
			String sendMsg = String.copyValueOf(msgBuf);
			sendMsg.trim();

			logDebug("URL     : "+ path);

			logDebug("Post Msg: "+ sendMsg);

			OutputStreamWriter wr = null;
			BufferedReader in = null;

			try {

				URL url = new URL(path);
				URLConnection conn = url.openConnection();

				conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
				conn.setReadTimeout(CONNECT_TIMEOUT_MS);

				// Turning on output makes the connection send the message as a POST request body.
				conn.setDoOutput(true);
				wr = new OutputStreamWriter(conn.getOutputStream());

				wr.write(sendMsg);
				wr.flush();

				// Get the response

				in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "euc-kr"));

				responseBody = "";

				String line;
				// Lines are joined with no separator, so the parsed body has no line breaks.
				while ((line = in.readLine()) != null) {

					responseBody += line;
				}

				responseBody = responseBody.trim();

				logDebug("RO: " + responseBody);

				lastResultMessage = Util.parserAttr(responseBody, "response",
						"message");
				String resultCodeString = Util.parserAttr(responseBody,
						"response", "result");

				// Quotes are stripped so that an attribute captured as '0' or "0" still parses as
				// an integer.
				resultCodeString = resultCodeString.replace("'", "");
				resultCodeString = resultCodeString.replace("\"", "");

				logDebug("result : " + resultCodeString);
				logDebug("message : " + lastResultMessage);

				int resultCode = Integer.valueOf(resultCodeString);

				if (isErrorCode(resultCode)) {
					return resultCode;
				} else {
					result = resultCode;
				}

			} catch (SocketTimeoutException e) {
				// SocketTimeoutException is caught before IOException because it is a subclass;
				// timeouts get their own code.
				e.printStackTrace();
				result = -251658236;
				Log.d(LOG_TAG, "[NCG_ProcessPostMsg] Timeout : " + e.getMessage());
			} catch (NumberFormatException e) {
				// A missing or non-numeric result attribute ends up here.
				e.printStackTrace();
				Log.d(LOG_TAG, "[NCG_ProcessPostMsg] NCGERR_INVALID_XML_RESPONSE : " + e.getMessage());
				result = -268434678;
			} catch (IOException ioEx) {
				logDebug("[NCG_ProcessPostMsg] Error : "+ ioEx.getMessage());
				ioEx.printStackTrace();
				Log.d(LOG_TAG, "[NCG_ProcessPostMsg] Error : " + ioEx.getMessage());
				result = -268427263;
			} catch (Exception ex) {
				logDebug("[NCG_ProcessPostMsg] Error : "+ ex.getMessage());
				ex.printStackTrace();
				Log.d(LOG_TAG, "[NCG_ProcessPostMsg] Error : " + ex.getMessage());
				result = -268435192;
			} finally {
				if (wr != null) {
					try {
						wr.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			return result;
		}

	}

	/**
	 * Runs updateSecureTime once in the background after init, then sets up the periodic secure
	 * time write.
	 */
	private class SecureTimeInitTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Skips the update when release has run in the meantime. Failures are only logged, so init
		 * never sees them, and the finally block clears secureTimeUpdating.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			try {
				if(initialized){
					updateSecureTime();
				}
			} catch (Ncg2Exception e) {
				e.printStackTrace();
				Log.e(LOG_TAG, "initSecureTimeAndCheckAppID() Fail!");
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(LOG_TAG, "initSecureTimeAndCheckAppID() Fail!");
			} finally {
				secureTimeUpdating = false;
			}

			return null;
		}

		/**
		 * On the first completion it schedules writeSecureTimeToFile after 60,000 ms and every
		 * 60,000 ms after that, and clears initTask so a later init can start a new task. It then
		 * reports the package and SDK version to the listener.
		 */
		@Override
		protected void onPostExecute(Void result) {
			if (secureTimeWriteTask == null) {
				secureTimeWriteTask = new TimerTask() {
					@Override
					public void run() {
						coreWrapper.writeSecureTimeToFile();
					}
				};
				
				secureTimeTimer = new Timer();
				secureTimeTimer.schedule(secureTimeWriteTask, 60*1000, 60*1000);
				
				initTask = null;
			}

			if (exceptionListener != null) {
				exceptionListener.log("NCG SDK Initialized : " + context.getPackageName());
				exceptionListener.log("NCG SDK Version : " + SDK_VERSION);
			}
			secureTimeUpdating = false;
			super.onPostExecute(result);
		}

		/**
		 * Set on the calling thread before the background work starts, so a release called right
		 * after init already sees the update as running.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			secureTimeUpdating = true;
		}

	}

	/**
	 * Reads decrypted content through a native file context. open creates and verifies the
	 * context, prepare applies the license, read and seek need both, and close destroys the
	 * context.
	 */
	private class NcgFileImpl implements Ncg2Agent.NcgFile {
		private String filePath;
		/**
		 * Created in open and destroyed in close; another open on the same instance replaces it
		 * without destroying the old one.
		 */
		private long fileContextHandle;
		private Ncg2Agent.HeaderInformation headerInfo;
		private boolean ready;
		/**
		 * read, seek and getCurrentFilePointer need opened and ready both true and throw
		 * IllegalStateException otherwise.
		 */
		private boolean opened = false;

		NcgFileImpl() {}

		/**
		 * A new stream on each call, all sharing this file's context and position.
		 */
		@Override
		public InputStream getInputStream() throws Ncg2Exception {
			return new NcgFileInputStream();
		}
		
		private int openAndVerify(String path) {
	        if (coreWrapper == null) {
	            throw new IllegalStateException("You must call Ncg2Agent.init() method first.");
	        }

			return coreWrapper.openAndVerifyFile(fileContextHandle, path, 1);
		}

		@Override
		public void open(String path) throws Ncg2InvalidLicenseException, Ncg2InvalidNcgFileException, Ncg2Exception {
			open(path, true);
		}

		/**
		 * The context is created before the content check, and the path is recorded before
		 * verification. Both the instance and the agent-wide ncgFilePath get the path, because
		 * prepare reads the latter. opened is set only after verification and optional preparation
		 * have succeeded.
		 */
		@Override
		public void open(String path, boolean prepareLicense) throws Ncg2InvalidLicenseException, Ncg2InvalidNcgFileException, Ncg2Exception {
			fileContextHandle = coreWrapper.createNcgFileContext();

			if (isNcgContent(path) == false) {
				throw new Ncg2InvalidNcgFileException(path);
			}

			filePath = path;
			ncgFilePath = path;

			int result = openAndVerify(path);
			if (result != 0) {
				Ncg2Exception e = new Ncg2Exception("NCG_OpenNCGFile() failed!"+ Ncg2CoreErrorCode.getErrorMsgFromErrCode(result), result);

				if (exceptionListener != null)
					exceptionListener.logException(e);

				throw e;
			}

			// With prepareLicense false, reads stay blocked until prepare is called.
			if (prepareLicense) {
				prepare();
			}

			opened = true;
		}

		/**
		 * Header information is read once per instance from ncgFilePath. On a license failure the
		 * exception carries the content id, the path and the license details.
		 */
		@Override
		public void prepare() throws Ncg2InvalidLicenseException, Ncg2Exception {
			if (headerInfo == null) {
				headerInfo = getHeaderInfo(ncgFilePath);
			}

			int result = applyLicense();
			if (result != 0) {
				String message = String.format("Invalid License Path : [%s]\nError Info: [%s]", filePath,
						Ncg2CoreErrorCode.getErrorMsgFromErrCode(result));

				String info = Ncg2CoreErrorCode.getErrorMsgFromErrCode(result)+getLicenseInfoByCID(headerInfo.contentID, headerInfo.siteID).toString();

				Ncg2InvalidLicenseException e = new Ncg2InvalidLicenseException(message, result,
						headerInfo.contentID, ncgFilePath, info);

				if (exceptionListener != null)
					exceptionListener.logException(e);

				throw e;
			}

			ready = true;
		}

		/**
		 * Closes and destroys the native context and resets both flags; the wrapper is called even
		 * if open never succeeded.
		 */
		@Override
		public void close() {
	        coreWrapper.closeFile(fileContextHandle);
			coreWrapper.destroyNcgFileContext(fileContextHandle);
			opened = false;
			ready = false;
		}

		/**
		 * Returns the number of bytes the core reported reading; a nonzero core result becomes
		 * Ncg2Exception.
		 */
		@Override
		public long read(byte[] buffer, long size) throws Ncg2Exception {
	        if (coreWrapper == null) {
	            throw new IllegalStateException("You must call Ncg2Agent.init() method first.");
	        }

			if(!opened)
			{
				throw new IllegalStateException();
			}
			if (!ready) {
				throw new IllegalStateException("Not Prepared");
			}

			long[] readSize = new long[1];
			int result = coreWrapper.NcgFile_fread(fileContextHandle, buffer, size, readSize);
			if (result != 0) {
				throw new Ncg2Exception("NCG_fread() failed!."+ Ncg2CoreErrorCode.getErrorMsgFromErrCode(result), result);
			}

			return readSize[0];
		}
		
		@Override
		public void seek(long offset, SeekMethod method) throws Ncg2Exception {
	        if (coreWrapper == null) {
	            throw new IllegalStateException("You must call Ncg2Agent.init() method first.");
	        }

			if(!opened)
			{
				throw new IllegalStateException();
			}
			if (!ready) {
				throw new IllegalStateException("Not Prepared");
			}

			// Begin maps to 0 and Current to 1, following the C fseek origins; End and any other
			// value, including null, map to 2.
			int origin;
			if (method == SeekMethod.Begin)	{
				origin = 0;
			} else if (method == SeekMethod.Current) {
				origin = 1;
			} else {
				origin = 2;
			}

			int result = coreWrapper.NcgFile_fseek(fileContextHandle, offset, origin);
			if (result != 0) {
				throw new Ncg2Exception("NCG_fseek() failed!."+ Ncg2CoreErrorCode.getErrorMsgFromErrCode(result), result);
			}
		}

		/**
		 * A negative position from the core is treated as failure.
		 */
		@Override
		public long getCurrentFilePointer() throws Ncg2Exception {
	        if (coreWrapper == null) {
	            throw new IllegalStateException("You must call Ncg2Agent.init() method first.");
	        }

			if(!opened)
			{
				throw new IllegalStateException();
			}
			if (!ready) {
				throw new IllegalStateException("Not Prepared");
			}

			long filePointer = coreWrapper.NcgFile_ftell(fileContextHandle);
			if (filePointer < 0) {
				throw new Ncg2Exception("NCG_ftell() failed!.");
			}
			return filePointer;
		}

		/**
		 * The core's header size is cast to int.
		 */
		@Override
		public int getHeaderSize() throws Ncg2Exception {
			return (int) coreWrapper.getHeaderSize(fileContextHandle);
		}

		/**
		 * Returns the core's result code without interpreting it.
		 */
		@Override
		public int decreasePlayCount() {
			return coreWrapper.decreaseRemainPlayCount(fileContextHandle);
		}

		/**
		 * For local files whose header binding is "sdcard", some SD card id must derive the file's
		 * CID, or SdcardIdNotMatchedException is thrown; the loop stops at the first match. Remote
		 * paths skip this check. One specific core result is then treated as success.
		 */
		public int applyLicense() throws SdcardIdNotMatchedException, Ncg2Exception {
	        if (coreWrapper == null) {
	            throw new IllegalStateException("You must call Ncg2Agent.init() method first.");
	        }

			if (Util.isHttp(ncgFilePath) == false) {
		        String fileCid = readCidFromFile(ncgFilePath);
		        HeaderInformation headerInfo = getHeaderInfo(ncgFilePath);

		        if (headerInfo.binding.compareToIgnoreCase("sdcard") == 0) {
		            String[] sd_ids = sdCardIdChecker.check();
		            boolean isTryingUp = false;
		            int length = sd_ids.length;
		            for (int i = 0; i < length; i++) {
		            	String id = sd_ids[i];

		            	id = id.toUpperCase();
		            	// The content size is recomputed for each candidate id, from the file
		            	// length minus the header size of the open context.
		            	long contentSize = new File(ncgFilePath).length() - coreWrapper.getHeaderSize(fileContextHandle);
		            	String ncgCreatedCid = coreWrapper.SDCARDBINDING_CreateCID(id, contentSize);

		            	if (ncgCreatedCid.compareToIgnoreCase(fileCid) == 0) {
		            		isTryingUp = true;
		   	            	break;
		            	}
		            }
		            if (!isTryingUp) {
		            	String message = String.format("CID(%s) is not matched with this device.", fileCid);
		            	throw new SdcardIdNotMatchedException(message);
		            }
		        }
			}

			int result = coreWrapper.setLicense(fileContextHandle);
			if (result == -268433871)
				result = 0;

			// For the two date-related codes the current secure time is logged before the code is
			// returned.
			if (-268433903 == result || -268433902 == result) {
		        String sGMTTime = getCurrentSecureTime();
		        Log.e(LOG_TAG, "[NCG_SetLicense] Current GMT Time [" + sGMTTime + "]");
			}

			return result;
		}

		/**
		 * Exposes the decrypted content as an InputStream. Ncg2Exception becomes IOException, and
		 * closing the stream closes the NcgFile.
		 */
		private class NcgFileInputStream extends InputStream {
			/**
			 * Reads one byte and returns it as 0-255, for example 0xF0 as 240, or -1 when nothing
			 * was read.
			 */
			@Override
			public int read() throws IOException {
				byte[] b = new byte[1024];
				long readSize;
				try {
					readSize = NcgFileImpl.this.read(b, 1);
				} catch (Ncg2Exception e) {
					e.printStackTrace();
					throw new IOException(e.getMessage());
				}

				int result = -1;
				if (readSize == 1)
					result = b[0] & 0xFF;

				return result;
			}

			@Override
			public int read(byte[] b) throws IOException {
				return read(b, 0, b.length);
			}

			/**
			 * Reads up to len bytes into a temporary buffer and copies them to b starting at
			 * offset. A zero-byte read with len above zero returns -1 for end of stream, and len 0
			 * returns 0.
			 */
			@Override
			public int read(byte[] b, int offset, int len) throws IOException {
				int length = b.length;
				// Only the upper bound is checked: offset plus len must fit in b.
				if(length < offset+len) {
					throw new IndexOutOfBoundsException("Too long length");
				}

				byte[] readBuffer = new byte[len];
				long readSize = 0;
				try {
					readSize = NcgFileImpl.this.read(readBuffer, len);
					for (int i = 0; i < len; i++) {
						if ((i + offset) >= (offset + len))
							break;
						b[i + offset] = readBuffer[i];
					}
				} catch (Ncg2Exception e) {
					e.printStackTrace();
					throw new IOException(e.getMessage());
				}
				return (readSize == 0 && len > 0) ? -1 : (int) readSize;
			}

			/**
			 * Moves forward by n from the current position and returns n; a negative n is
			 * rejected.
			 */
			@Override
			public long skip(long n) throws IOException {
		        if (coreWrapper == null) {
		            throw new IllegalStateException("You must call Ncg2Agent.init() method first.");
		        }

				if(!opened)
				{
					throw new IllegalStateException();
				}
				if (!ready) {
					throw new IllegalStateException("Not Prepared");
				}

				if (n < 0) {
					throw new IOException("파일 시작 앞으로 파일 포인터를 이동하려고 했습니다");
				}

				try {
					seek(n, Ncg2Agent.NcgFile.SeekMethod.Current);
				} catch (Ncg2Exception e) {
					e.printStackTrace();
					throw new IOException(e.getMessage());
				}

				return n;
			}

			/**
			 * Always ends in IOException once the state checks pass, because markSupported returns
			 * false.
			 */
			@Override
			public void reset() throws IOException {
		        if (coreWrapper == null) {
		            throw new IllegalStateException("You must call Ncg2Agent.init() method first.");
		        }

				if(!opened)
				{
					throw new IllegalStateException();
				}
				if (!ready) {
					throw new IllegalStateException("Not Prepared");
				}

				if (!markSupported()) {
					throw new IOException("mark/reset not supported");
				}
			}

			/**
			 * Closing the stream destroys the underlying file context.
			 */
			@Override
			public void close() {
				NcgFileImpl.this.close();
			}

			/**
			 * Remaining bytes are the content size minus the current position, capped at 10,240: a
			 * size of 50,000 at position 45,000 gives 5,000, and at position 0 gives 10,240.
			 */
			@Override
			public int available() throws IOException {
				long fileSize = coreWrapper.getContentSize(fileContextHandle);

				long readableSize;
				try {
					readableSize = fileSize - getCurrentFilePointer();
				} catch (Ncg2Exception e) {
					e.printStackTrace();
					throw new IOException(e.getMessage());
				}
				if (readableSize >= 10 * 1024) {
					return 10 * 1024;
				} else {
					return (int) readableSize;
				}
			}

			/**
			 * A no-op, which matches markSupported returning false.
			 */
			@Override
			public void mark(int readlimit) {
				// do nothing
			}

			@Override
			public boolean markSupported() {
				return false;
			}
		}
	}

}
