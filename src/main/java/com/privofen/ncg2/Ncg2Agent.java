package com.privofen.ncg2;

import android.content.Context;

import java.io.File;
import java.io.InputStream;
import java.security.InvalidParameterException;
import java.util.HashMap;

/**
 * Abstract SDK surface covering setup, licenses, NCG files, HTTP routing, the local web server and
 * CENC. M3U8KeyFileExtractor gets its instance through Ncg2SdkFactory.getNcgAgentInstance().
 */
public abstract class Ncg2Agent {
    // Enum Definition

    /**
     * 라이센스가 존재하지 않거나, 유효하지 않은 경우에 대한 구체화된 정보들
     */
    public enum LicenseValidation {
        /**
         * 유효한 라이센스
         */
        ValidLicense,
        /**
         * 해당 콘텐츠에 대한 라이센스가 존재하지 않음
         */
        NotExistLicense,
        /**
         * 해당 라이센스 만료일자가 지남. 유효시간 만료
         */
        ExpiredLicense,
        /**
         * 해당 라이센스의 유지 시작일이 도래하지 않음. 시작시간 미도래
         */
        BeforeStartDate,
        /**
         * 해당 라이센스의 동영상 재생회수를 초과하였음.
         */
        ExceededPlayCount,
        /**
         * 기기 비호환성 (미러링 사용) - 단말기가 연결된 외부단말이 해당 콘텐츠의 재생을 허용하지 않는 연결임
         */
        ExternalDeviceDisallowed,
        /**
         * Rooted단말 여부에 따른 재생불가
         */
        RootedDeviceDisallowed,
        /**
         * 단말기 시간이 정상이 아닌경우 재생불가
         */
        DeviceTimeModified,
        /**
         * Offline을 지원하지 않는 상태에서 재생 시도.
         */
        OfflineNotSupported,
        /**
         * 단말이 오프라인 상태로 허용된 기간을 초과함. 단말을 네트워크에 연결해주어야 한다.
         */
        OfflineStatusTooLong,
        /**
         * 허가되지 않은 Application ID였습니다.
         */
        NotAuthorizedAppID,
        /**
         * ScreenRecorder가 감지되었습니다.
         */
        ScreenRecorderDetected;

        /**
         * Enum constants are single shared instances. Extra data set here is seen by every user of
         * that constant and stays until it is replaced, so it is not a per-check result.
         */
        private HashMap<String, String> mExtraData;

        public void setExtraData(HashMap<String, String> extraData) {
            mExtraData = extraData;
        }

        public HashMap<String, String> getExtraData() {
            return mExtraData;
        }
    }

    // 실시간 인증 허용 기본 횟수
    public static final int DEFAULT_COUNT_OF_EXECUTION_LIMIT = 0;

    /**
     * The policy codes are fixed at 1 and 2 and are returned by getPolicyCode.
     */
    public enum OfflineSupportPolicy {
        /**
         * Offline을 지원하지 않도록 지정한다.
         */
        NotSupportOffline(1),
        /**
         * Offline에 대한 처리를 SDK가 하도록 지정한다.
         */
        OfflineSupport(2);

        private int policyCode;
        private OfflineSupportPolicy(int policyCode) {
            this.policyCode = policyCode;
        }
        public int getPolicyCode() {
            return policyCode;
        }

        /**
         * This belongs to the shared enum constant, so one setter call changes the limit for every
         * later use of that policy. It starts at DEFAULT_COUNT_OF_EXECUTION_LIMIT, which is 0.
         */
        private int countOfExecutionLimit = DEFAULT_COUNT_OF_EXECUTION_LIMIT;
        public void setCountOfExecutionLimit(int countOfExecutionLimit) {
            this.countOfExecutionLimit = countOfExecutionLimit;
        }

        public int getCountOfExecutionLimit() {
            return countOfExecutionLimit;
        }
    }

    /**
     * A non-static inner class, so an instance can only be created through an enclosing Ncg2Agent.
     * It only holds public fields.
     */
    public class HeaderInformation {
        public String packageDate;
        public String serviceProvider;
        public String contentID;
        public String acquisitionURL;
        public String siteID;
        public String binding;
    }

    /**
     * 구체화된 라이센스 정보들
     */
    public class LicenseInformation {
        /**
         * 라이센스 종합적인 상태값
         */
        public LicenseValidation licenseValidation;
        /**
         * 해당 동영상의 재생회수 제한량을 반환
         */
        public int playTotalCount;
        /**
         * 해당 동영상의 재생 가능 시간을 제한하는 시절
         */
        public int playDurationHour;
        /**
         * 해당 동영상의 재생가능 회수를 반환
         */
        public int playRemainCount;

        /**
         * 해당 동영상의 서비스 유지 가능한 시작시각 반환
         */
        public String playStartDate; // YYYY-MM-DD hh:mm:ss

        /**
         * 해당 동영상의 서비스 유지의 종료시각 반환
         */
        public String playEndDate; // YYYY-MM-DD hh:mm:ss

        /**
         * Play verification 방법
         */
        public String playVerificationMethod;

        // =====================================
        // Parameter from RIAC response

        public int opt_externalDisplay = 0x61;
        /**
         * These initial values stay in place until response values are assigned.
         */
        public int opt_aps = 0x00;
        public int opt_cgms_a = 0x00;
        public int opt_cavendish = 0x00;
        public int opt_hdcp = 0x00;

        public int abnormal_device = 0x61;
        /**
         * Has no initializer, so it starts at 0, unlike abnormal_device.
         */
        public int abd_externaldisplay;
        public int abd_sendreport = 0x00;

        // =====================================
    }

    /**
     * Per the Javadoc, the order of use is: prepareCencDecrypt first, then setLicense, then
     * decryptCencSample for each sample, and finally clearCencDecrypt.
     */
    public interface NcgCenc {
        /**
         * CENC 복호화를 하기위한 초기화 작업을 수행
         * @return DSID
         * @throws Ncg2CencException
         * @throws Ncg2Exception
         */
        int prepareCencDecrypt() throws Ncg2CencException, Ncg2Exception;

        /**
         * CENC 컨텐츠 복호화시 라이센스를 등록한다.
         * @param cid 컨텐츠ID
         * @param rootUrl 라이센스를 가져오기위한 URL. 로컬저장된 라이센스를 이용하는 경우, 이 값을 null로 설정한다.
         * @return 세션ID
         * @throws Ncg2CencException
         * @throws Ncg2InvalidLicenseException
         * @throws Ncg2Exception
         */
        int setLicense(String cid, String rootUrl) throws Ncg2InvalidLicenseException, Ncg2CencException, Ncg2Exception;

        /**
         * CENC 컨텐츠의 복호화 샘플을 전달한다.
         * @param encSample 컨텐츠 복호화를 위한 샘플
         * @param encSampleSize 샘플크기
         * @param decSample .
         * @param decHeader .
         * @param decSampleTrailer .
         * @return 복호화된 샘플
         * @throws Ncg2CencException
         * @throws Ncg2Exception
         */
        byte[] decryptCencSample(byte[] encSample, int encSampleSize, int[] decSample, int[] decHeader, byte[] decSampleTrailer) throws Ncg2CencException, Ncg2Exception;

        /**
         * CENC 컨텐츠의 복호화를 종료한다.
         */
        void clearCencDecrypt();
    }

    /**
     * Very Low Level에서 Ncg파일에 대한 상태 정보를 반환
     */
    public interface NcgFile {
        /**
         * Origin for seek; the offset is taken relative to the chosen position.
         */
        public static enum SeekMethod {
            /** SeekFrom: 파일의 시작 */
            Begin,
            /** SeekFrom: 현재 위치 */
            Current,
            /** SeekFrom: 파일의 끝 */
            End
        }

        /**
         * 해당 NCG File을 읽어들인다.
         * @param filePath Ncg File Path
         * @throws Ncg2InvalidLicenseException 라이센스 없음, 잘못된 라이센스 등에서 라이센스에 대한 검증에 실패하였을 경우
         * @throws Ncg2Exception SDK내부에서 예외가 발생한 경우
         */
        void open(String filePath) throws Ncg2InvalidLicenseException, Ncg2InvalidNcgFileException, Ncg2Exception;

        /**
         * 해당 NCG File을 읽어들인다.
         * @param filePath Ncg File Path
         * @throws Ncg2InvalidLicenseException 라이센스 없음, 잘못된 라이센스 등에서 라이센스에 대한 검증에 실패하였을 경우
         * @throws Ncg2InvalidNcgFileException
         * @throws Ncg2Exception SDK내부에서 예외가 발생한 경우
         */
        void open(String filePath, boolean enablePdcfSupport) throws Ncg2InvalidLicenseException, Ncg2InvalidNcgFileException, Ncg2Exception;

        /**
         * Ncg파일 재생에 필요한 자원을 미리 확보한다.
         * @throws Ncg2InvalidLicenseException
         * @throws Ncg2Exception
         */
        void prepare() throws Ncg2InvalidLicenseException, Ncg2Exception;

        /**
         * InputStream 객체로 변환하여 반환 
         * @return
         * @throws Ncg2Exception
         */
        public InputStream getInputStream() throws Ncg2Exception;

        /**
         * 동영상 재생 가능회수 감소.
         * 라이센스에 재생회수 제한이 없는 경우엔 동작하지 않는다.<br>
         * 단, 만기된 라이센스에 대해서 재생회수를 감소시켜도 재생이 되지 않는다
         * @return 재생 가능회수(감소 후)
         */
        int decreasePlayCount();

        /**
         * The length is a long, but one Java array holds at most Integer.MAX_VALUE bytes.
         */
        long read(byte[] buffer, long length) throws Ncg2Exception;

        public void seek(long offset, SeekMethod origin) throws Ncg2Exception;

        public long getCurrentFilePointer() throws Ncg2Exception;

        /**
         * Ncg파일 재생을 종료하고 자원을 반환한다.
         */
        void close();

        /**
         * Ncg File 헤더의 크기를 반환
         */
        int getHeaderSize() throws Ncg2Exception;
    }

    /**
     * When one is registered, M3U8KeyFileExtractor sends every download through sendRequest(url,
     * "", 0, bufferSize) instead of HttpURLConnection. The returned bytes are decoded as UTF-8.
     */
    public interface HttpRequestCallback {
        /**
         * SDK내부에서 HTTP Request 를 필요로 할때, 해당 Callback이 설정되어 있다면, 설정된
         * Callback 함수를 통해 호출한다.
         * @param url
         * @param varName 오직 SDK에서만 사용. 사용자로부터 정의된 함수는 호출하지 않음.
         * @return
         * @throws NcgHttpRequestException
         */
        byte[] sendRequest(String url, String varName, int offset, int bufferSize) throws NcgHttpRequestException;

        /**
         * @param url
         * @param varName
         * @return
         * @throws NcgHttpRequestException
         */
        byte[] sendRequestResponseBytes(String url, String varName) throws NcgHttpRequestException;

        /**
         * This overload takes request data and returns text, while the other forms return raw
         * bytes.
         */
        String sendRequest(String url, String reqData) throws NcgHttpRequestException;
    }

    /**
     * The constructor passes no message to Exception, so getMessage() returns null. The texts can
     * only be read through the getters below.
     */
    public static class NcgHttpRequestException extends java.lang.Exception {
        private static final long serialVersionUID = 1L;
        private int mHttpStatusCode;
        private String mHttpStatusMsg;
        private String mLastErrorMsg;

        /**
         * The status code is what ends up in the Ncg2HttpException built from this exception.
         */
        public NcgHttpRequestException(int httpStatusCode, String msg, String lastErrorMsg) {
            mHttpStatusCode = httpStatusCode;
            mHttpStatusMsg = msg;
            mLastErrorMsg = lastErrorMsg;
        }

        public int getHttpStatusCode() {
            return mHttpStatusCode;
        }

        public String getHttpStatusMsg() {
            return mHttpStatusMsg;
        }

        public String getLastErrorMsg() {
            return mLastErrorMsg;
        }
    }

    /**
     * Receives exceptions and log lines from inside the SDK.
     */
    public interface NcgExceptionalEventListener {
        void logException(Exception e);
        void log(String logMsg);
    }

    //================================
    // Interface Global Function

    public abstract void enableLog();
    public abstract boolean isEnabledLog();
    public abstract void disableLog();

    /**
     * Shorter init overloads; each adds one parameter up to the extract_m3u8_key form.
     */
    public abstract void init(Context context, OfflineSupportPolicy policy) throws Ncg2ReadPhoneStateException, Ncg2ModifiedDBFileInoException, Ncg2Exception;
    public abstract void init(Context context, OfflineSupportPolicy policy, String userTag) throws Ncg2ReadPhoneStateException, Ncg2ModifiedDBFileInoException, Ncg2Exception;
    /**
     * SDK를 사용하기 위해 초기화를 수행한다.<br>
     * 이 함수 호출에 자동적으로 RODB 초기화 작업을 수행하며, Task Manager 를 초기화 함으로써 각종 Task 작업을 수행한다.
     * @param context 호출되는 Context 객체
     * @param policy Offline 지원 / 미지원 여부
     * @param userTag String 값으로 사용자가 임의대로 커스트마이징을 하고 싶을 때 사용할 값
     * @param rodbPath SDK 내부에서 사용할 서버 측 변수 값들을 저장할 데이터베이스 파일의 위치 및 Readonly database 모드 여부를 결정하는 파라미터
     *                  만약 rodbPath 가 null 이면, Apllication 데이터 디렉토리 내에서 Database 파일이 생성/사용되며,
     *                  rodbPath 가 "" 빈 문자열이면, SDK는 Readonly database 형태로 동작 (즉, 실시간 인증을 허용하지 않고 로컬에 저장된 정보만을 통해서만 동작함.<br>
     *                  S/N 인증자체가 Readonly Database 제약사항을 가짐.
     * @throws Ncg2ReadPhoneStateException READ_PHONE_STATE 에 대한 권한이 manifest 에 설정되지 않았거나, OS 에러로 인해
     *                                      Device ID 추출에 에러가 발생했을 경우
     * @throws Ncg2ModifiedDBFileInoException rodb 파일이 이름 변경된 경우.
     * @throws Ncg2Exception SDK 내부에서의 알 수 없는 에러가 발생한 경우
     */
    public abstract void init(Context context, OfflineSupportPolicy policy, String userTag, String rodbPath) throws Ncg2ReadPhoneStateException, Ncg2ModifiedDBFileInoException, Ncg2Exception;
    /**
     * The widest init overload, which adds the extract_m3u8_key flag.
     */
    public abstract void init(Context context, OfflineSupportPolicy policy, String userTag, String rodbPath, boolean extract_m3u8_key) throws Ncg2ReadPhoneStateException, Ncg2ModifiedDBFileInoException, Ncg2Exception;
    public abstract void enableDirectlyDeviceID();
    public abstract String getSecureDeviceID();
    public abstract boolean isInitialized();
    public abstract void release();

    public abstract String getCurrentSecureTime();
    /**
     * Throws Ncg2NotAuthorizedAppID apart from the time-related exceptions.
     */
    public abstract void updateSecureTime() throws SecureTimeException, SecureClockNotReadyException, Ncg2NotAuthorizedAppID, Ncg2Exception;

    public abstract void setExceptionalEventListener(NcgExceptionalEventListener listener);

    //================================
    // Interface HttpRequest Global Function

    /**
     * SDK내부에서 HTTP 요청시 사용되는 콜백을 등록한다.
     * custom channel 이 필요할때 등록하여 사용할 수 있다.
     * @param httpRequestCallback
     */
    public abstract void setHttpRequestCallback(HttpRequestCallback httpRequestCallback);
    /**
     * M3U8KeyFileExtractor treats a null result as meaning no callback and downloads directly.
     */
    public abstract HttpRequestCallback getHttpRequestCallback();
    /**
     * 사용자가 custom channel 로 http 요청하고 싶을때 사용한다.
     * @param httpUrlString
     * @param httpBodyString
     * @return
     * @throws Ncg2Exception
     * @throws Ncg2HttpException
     */
    public abstract String sendCustomChannelRequest(String httpUrlString, String httpBodyString) throws Ncg2Exception, Ncg2HttpException;

    //================================
    // Interface License Global Function

    /**
     * 해당 콘텐츠(contentID)에 대한 라이센스 파일이 존재하는지와 그 상태를 체크. <br>
     * Offline 재생 초기화 단계시 라이센스 유무를 확인하기 위해 대부분 사용된다. 이 함수는 라이센스 파일이
     * 존재하는지만 체크할 뿐, Ncg파일내 콘텐츠ID와 연결된 실질적인 콘텐츠는 함께 검사하지 않음.
     * @param cid 콘텐츠ID
     * @return 라이센스 상태
     * @throws Ncg2Exception SDK 내부 처리 과정에서의 에러
     */
    public abstract LicenseValidation checkLicenseValidByCID(String cid) throws Ncg2Exception;

    /**
     * Same check, but the license is looked up by site ID as well as content ID.
     */
    public abstract LicenseValidation checkLicenseValidByCID(String siteID, String cid) throws Ncg2Exception;
    /**
     * 해당 Ncg파일(ncgFilePath)에 해당하는 라이센스가 존재하는지, 그 상태를 체크. <br>
     * Offline 재생 초기화 단계시 라이센스 유무를 확인하기 위해 대부분 사용된다.
     * @param ncgFilePath Ncg 파일(또는 m3u8 파일) 경로
     * @return 라이센스 상태
     * @throws Ncg2Exception SDK 내부 처리 과정에서의 에러
     * @throws Ncg2HttpException ncgFilePath가 m3u8파일경로인 경우, ncg콘텐츠인지 확인하기 위해 수행되는 HTTP Request 에러
     */
    public abstract LicenseValidation checkLicenseValid(String ncgFilePath) throws Ncg2HttpException, Ncg2Exception;

    /**
     * Boolean form of checkLicenseValid. It can also fail with Ncg2HttpException for an m3u8 path.
     */
    public abstract boolean isLicenseValid(String ncgFilePath) throws Ncg2HttpException, Ncg2Exception; 

    /**
     * 해당 콘텐츠(contentId)에 대한 라이센스 재생회수 1회 감소.
     * 라이센스에 재생회수 제한이 없는 경우엔 동작하지 않는다.<br>
     * 단, 만기된 라이센스에 대해서 재생회수를 감소시켜도 재생이 되지 않는다
     * @param cid 콘텐츠ID
     * @throws Ncg2Exception SDK 내부 처리 과정에서의 에러
     */
    public abstract void decreasePlayCount(String cid) throws Ncg2Exception;

    /**
     * 해당 콘텐츠(contentID)에 대한 모든 라이센스 정보를 반환
     * Note: 실시간 인증 결과 또는 임시 라이센스(TimeCard 등)로 발급 된 라이센스에 대해서는 무결성 체크를 하지 않기 때문에, 반환되는 정보를 신뢰하면 안된다.
     * @param ncgFilePath Ncg 파일(또는 m3u8 파일) 경로
     * @return 라이센스 정보
     * @throws Ncg2InvalidLicenseException - 라이센스가 존재하지 않을 때
     * @throws Ncg2HttpException - HTTP 에러 (잘못된 HTTP Response, 미구현 콜백 인터페이스 등)
     * @throws Ncg2Exception - 알 수 없는 오류
     * @throws InvalidParameterException - 잘못된 파라미터
     */
    public abstract LicenseInformation getLicenseInfo(String ncgFilePath) throws Ncg2InvalidLicenseException, Ncg2HttpException, Ncg2Exception, InvalidParameterException;

    /**
     * 해당 콘텐츠(contentID)에 대한 모든 라이센스 정보를 반환
     * Note: 실시간 인증 결과 또는 임시 라이센스(TimeCard 등)로 발급 된 라이센스에 대해서는 무결성 체크를 하지 않기 때문에, 반환되는 정보를 신뢰하면 안된다.
     * @param contentID
     * @return 라이센스 정보
     * @throws Ncg2InvalidLicenseException - 라이센스가 존재하지 않을 때
     * @throws Ncg2Exception - 알 수 없는 오류
     * @throws InvalidParameterException - 잘못된 파라미터
     */
    public abstract LicenseInformation getLicenseInfoByCID(String phoneID, String contentID) throws Ncg2InvalidLicenseException, Ncg2Exception, InvalidParameterException;

    /**
     * Returns the header fields of an NCG file, or of an m3u8 path, which may need HTTP.
     */
    public abstract HeaderInformation getHeaderInfo(String ncgFilePath) throws Ncg2Exception, Ncg2HttpException;

    public abstract void removeAllTemporaryLicense();

    /**
     * 로컬에 저장된 모든 라이센스 정보를 삭제한다.
     */
    public abstract void removeLicenseAllCID();

    /**
     * 해당 콘텐츠(cid)에 대한 로컬 라이센스 정보를 삭제한다.
     * @param cid
     * @throws Ncg2Exception
     */
    public abstract void removeLicenseByCID(String cid) throws Ncg2Exception;

    /**
     * The site ID narrows which stored license is removed.
     */
    public abstract void removeLicenseByCID(String siteID, String cid) throws Ncg2Exception;
    public abstract void removeLicenseByPath(String ncgFilePath) throws Ncg2Exception;
    public abstract void removeRODBFile(Context context);
    public abstract void removeRODBFile(Context context, String path);

    /**
     * 콘텐츠에 직접 설정된 ServiceProvider etc. 에 해당하는 license를 서버로 부터 받아온다.
     * @param siteID
     * @param cid
     * @param licenseAcquisitionURL
     * @param binding
     * @throws Ncg2ServerResponseErrorException
     * @throws Ncg2HttpException
     * @throws Ncg2Exception
     */
    public abstract void acquireLicenseByCID(String siteID, String cid, String licenseAcquisitionURL, String binding) throws Ncg2ServerResponseErrorException, Ncg2HttpException, Ncg2Exception;
    /**
     * The temporary flag and customData extend the four-argument form.
     */
    public abstract void acquireLicenseByCID(String siteID, String cid, String licenseAcquisitionURL, String binding, String customData, boolean temporary) throws Ncg2ServerResponseErrorException, Ncg2HttpException, Ncg2Exception;
    /**
     * Unlike the other overloads, this one does not declare Ncg2HttpException.
     */
    public abstract void acquireLicenseByCID(String siteID, String cid, String licenseAcquisitionURL, String binding, String customData) throws Ncg2ServerResponseErrorException, Ncg2Exception;

    /** 발급받은 라이센스를 추가한다.
     */
    public abstract void addLicense(String siteID, String cid, String binding, String licenseData, int options, int alterTempDay, int alterDeleteDay) throws Ncg2Exception;
    /**
     * Short form with only binding and license data; the full form also takes options and day
     * counts.
     */
    public abstract void addLicense(String binding, String licenseData) throws Ncg2Exception;

    /**
     * Key File Path 로부터 해당 콘텐츠에 직접 설정된 ServiceProvider etc. 에 해당하는 license를 서버로 부터 받아온다.
     * @param licenseAcquisitionURL
     * @param ncgKeyFilePath
     * @param customData
     * @throws Ncg2ServerResponseErrorException
     * @throws Ncg2HttpException
     * @throws Ncg2Exception
     */
    public abstract void acquireLicenseByPath(String licenseAcquisitionURL, String ncgKeyFilePath, String customData) throws Ncg2ServerResponseErrorException, Ncg2HttpException, Ncg2Exception;
    /**
     * Adds the temporary flag to the three-argument form.
     */
    public abstract void acquireLicenseByPath(String licenseAcquisitionURL, String ncgKeyFilePath, String customData, boolean temporary) throws Ncg2ServerResponseErrorException, Ncg2HttpException, Ncg2Exception;

    public abstract void acquireLicenseByToken(String binding, String licToken, String serviceProvider, String keyFileUrl, String destPath, boolean temporary)
            throws Ncg2ServerResponseErrorException, Ncg2HttpException, Ncg2Exception;

    /**
     * Package-private, so only code in com.privofen.ncg2 can call or implement it.
     */
    abstract void processAfterDownload(String licenseAcquisitionURL, String ncgKeyFilePath) throws Ncg2Exception;

    /**
     * Returns an int result; takes several serial numbers at once plus an optional tcard file.
     */
    public abstract int serialAuthentication(Context context, String serialNumberArray[], File tcardFile, String customData) throws Ncg2DeviceNotMatchedException, Ncg2HttpException, Ncg2Exception ;

    public abstract void addSdcardBindingLicense(String sdcardID) throws SdcardIdNotMatchedException, Ncg2Exception;

    //================================
    // Interface Ncg File Global Function

    abstract void setSdcardIdChecker(SDCardIdChecker checker) throws Ncg2Exception ;

    public abstract boolean isPallyconFile(String pallyconFilePath) throws Ncg2Exception;
    public abstract String readPallyconInfoTypeA() throws Ncg2Exception;
    public abstract String readPallyconInfoTypeB() throws Ncg2Exception;
    public abstract boolean checkMethodTypeA(String contentID) throws Ncg2Exception;
    public abstract boolean isNcgContent(String contentID) throws Ncg2Exception;
    public abstract String readPallyconInternalInfoTypeA() throws Ncg2Exception;
    /**
     * Takes a key file URL, so it may fail with Ncg2HttpException.
     */
    public abstract String downloadAndDecryptByNcgSdkPrivateKey(String ncgKeyFileUrl) throws Ncg2Exception, Ncg2HttpException;

    //================================
    // Interface Ncg File Object Function

    /**
     * createNcgFile
     * NCG file 을 위한 새로운 객체를 생성한다.
     * NCG file을 직접 읽고자 하는 경우에 사용된다.
     * @return NcgFile
     */
    public abstract NcgFile createNcgFile();

    //================================
    // Interface LWS Function

    /**
	 * 로컬웹서버를 이용하여 동영상을 재생하려면 이 객체를 얻어와서 사용하면 된다.
	 * @return
	 */
	public abstract Ncg2LocalWebServer getLocalWebServer();
    
    //================================
    // Interface CENC Function

    /**
     * CENC 컨버팅을 위한 객체를 반환한다.
     * @return CENC 컨버팅 객체, 만약 CENC 컨버팅 라이브러리가 sdk에 포함되어 있지 않을 경우, null임.
     */
    public abstract NcgCenc getNcgCenc();
    public abstract long getNcgCoreContext();
    
	/**
	 * loggingOnly selects detection that only logs rather than acting on it.
	 */
	public abstract void enableScreenRecorderDetecting(boolean loggingOnly);
}
