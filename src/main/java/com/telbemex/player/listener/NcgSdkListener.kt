/*
 * Receives NCG results: a playback URL on success, or exception, error, license messages.
 */
package com.telbemex.player.listener

interface NcgSdkListener {
    // DRM 처리관련
    fun onNcgSuccess(playbackUrl: String)
    fun onNcgException(ncg2ExceptionMsg: String)
    fun onNcgError(errorMsg: String?)
    fun onNcgLicenseError(errorMsg: String)
}
