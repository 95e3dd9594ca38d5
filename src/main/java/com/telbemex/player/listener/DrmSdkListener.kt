/*
 * Receives DRM results: a playback URL on success, or failure messages.
 */
package com.telbemex.player.listener

interface DrmSdkListener {
    // DRM 처리 관련
    fun onDrmSuccess(playbackUrl: String)
    fun onDrmException(ncg2ExceptionMsg: String)
    fun onDrmError(errorMsg: String?)
    fun onLicenseError(errorMsg: String)
}
