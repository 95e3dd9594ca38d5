package com.privofen.ncg2;

/**
 * Serves playback URLs through a local web server and reports errors and notices to one listener.
 */
public interface Ncg2LocalWebServer {
    public interface WebServerListener {
		// Local Web Server Error Code
        int LWS_ERROR_UNKNOWN_ERROR = 10000;
        /**
         * Error codes start at 10000 and are not contiguous, so only the listed values are
         * defined.
         */
        int LWS_ERROR_FILE_IO_ERROR = 10002;
        int LWS_ERROR_HLS_PROXY_SERVER_ERROR = 10003;
        int LWS_ERROR_SECURITY_THREAT_DETECTED = 10004;
        int LWS_ERROR_INVALID_LICENSE_ERROR = 10006;
        int LWS_ERROR_UNSUPPORTED_OPERATION_ERROR = 10007;
        int LWS_ERROR_INVALID_PARAMETER_ERROR = 10008;
        int LWS_ERROR_LOCAL_WEBSERVER_STOPED_ERROR = 10009;
        int LWS_ERROR_INVALID_PLAYER_ERROR = 10010;
		int LWS_ERROR_TRIAL_TIME_OUT = 10012;
		int LWS_ERROR_HTTP_PROXY_INTERNAL_ERROR = 10015;

		// Local Web Server Notification Code
        int LWS_NOTIFY_SUCCESS = 1000;
        /**
         * Notification codes run from 1000 to 1005 and do not overlap the error code range.
         */
        int LWS_NOTIFY_NETWORK_ERROR = 1001;
        int LWS_NOTIFY_DNP_READ_FAIL_PLAY_ERROR = 1002;
        int LWS_NOTIFY_HDMI_DETECTED = 1003;
        int LWS_NOTIFY_DECRYPT_DISABLED = 1004;
        int LWS_NOTIFY_SCREEN_RECORDER_DETECTED = 1005;

        /**
         * PlayerState 를 지정하기 위한 Enum
         */
        public enum PlayerState {
            /**
             * The state codes are fixed at 32, 33 and 34 and are read through getStateCode.
             */
            Unknown(32),
            ReadyToPlay(33),
            Fail(34);

			private int mCode;
			private PlayerState(int code) {
                mCode = code;
            }
            
            public int getStateCode() {
				return mCode;
			}
		}
		
        void onError(int errorCode, String errorMessage);
        void onNotification(int notiCode, String notiMessage);
		/**
         * LWS 단에서 플레이어 객체가 살아있는지 체크하기 위함.<br>
         * 실시간 미러링 모드등으로 로컬웹서버 객체는 살아있으나, 플레이어 객체가 소멸한 경우, 플레이어 객체를 재생성해 주어야 한다.
         * @param contentId
         * @return
         */
        PlayerState onCheckPlayerStatus(String contentId);
    } 
    
    // Set Listener
    public abstract void setWebServerListener(Ncg2LocalWebServer.WebServerListener listener);
	
	/**
     * HLS URL 주소가 CDN 등으로 인해 라이센스를 통해 설정되어 있지 않을 수도 있을 때, 사용하는 함수.<br>
     * CDN 등 라이센스에서 불가능한 환경에서 사용하며, 사용자가 직접 해당 hls url 에 대한
     * contentId 를 부여할 수 있다.<br>
     * 라이센스에 적절한 HLS URL 이 설정되어 있을때는 addHttpLiveStreamUrlForPlayback(String url) 를 사용하자.
	 * @param baseUrl
	 * @param contentId
	 * @param siteId
	 * @return
	 * @throws Ncg2InvalidLicenseException
	 * @throws Ncg2Exception
	 */
    public abstract String addHttpLiveStreamUrlForPlayback(String baseUrl, String contentId, String siteId)
            throws Ncg2InvalidLicenseException, Ncg2Exception;

    /**
     * The one-argument form expects the license to supply the HLS URL mapping.
     */
    public abstract String addHttpLiveStreamUrlForPlayback(String baseUrl) throws Ncg2InvalidLicenseException, Ncg2Exception;
    /**
     * Same as above, but skips the check that the checked variant performs.
     */
    public abstract String addHttpLiveStreamUrlForPlaybackWithoutChecking(String baseUrl) throws Ncg2InvalidLicenseException, Ncg2Exception;

	/**
     * Progressive Download 를 사용하는 외부 네트워크 파일에 대해 local web server 를 적용하여 재생
	 * @param baseUrl
	 * @return
	 * @throws Ncg2InvalidLicenseException
	 * @throws Ncg2HttpException
	 * @throws Ncg2Exception
	 */
	public abstract String addProgressiveDownloadUrlForPlayback(String baseUrl) throws Ncg2InvalidLicenseException, Ncg2HttpException, Ncg2Exception;

    /**
     * The contentId overload assigns the ID directly; the other form has no ID argument.
     */
    public abstract String addLocalFilePathForPlayback(String filePath, long fileSize) throws Ncg2InvalidLicenseException, Ncg2Exception;
    public abstract String addLocalFilePathForPlayback(String filePath, String contentId, long fileSize) throws Ncg2InvalidLicenseException, Ncg2Exception;
    public abstract void clearPlaybackUrls();

    public abstract void setCookieChecking(boolean checkCookie);
    public abstract void setCustomCookie(String cookieName);
    public abstract void setEnableUserAgentChecking(boolean checkUA);
    public abstract void setEnableMultipleConnectDetection(boolean enableDetect);

    public abstract boolean isHdmiDetecting();

}
