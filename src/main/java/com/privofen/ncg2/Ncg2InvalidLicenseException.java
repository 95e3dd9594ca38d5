package com.privofen.ncg2;

/**
 * No valid licence for the content. The message comes with the core error code; the content ID,
 * path and licence information are only for the SDK's own log.
 */
public class Ncg2InvalidLicenseException extends Ncg2Exception {
    private static final long serialVersionUID = 1L;

    public Ncg2InvalidLicenseException(String message, int errorCode, String contentId, String path, String licenseInfo) {
        super(message, errorCode);
    }
}
