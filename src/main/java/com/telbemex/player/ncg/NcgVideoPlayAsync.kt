/*
 * Prepares NCG DRM content for playback in two chained background jobs and reports the outcome
 * through DrmSdkListener. executeTask starts a job that checks that the content is NCG and that it
 * has a valid license, acquiring one when none exists. Only when that succeeds does a second job
 * register the video with the agent's local web server on a Default worker and pass the returned
 * playback URL to onDrmSuccess. Both jobs are kept in singleton fields so cancelTask can reach
 * them, and each executeTask call overwrites those references.
 */
package com.telbemex.player.ncg

import com.privofen.ncg2.Ncg2Agent
import com.privofen.ncg2.Ncg2Exception
import com.privofen.ncg2.Ncg2HttpException
import com.privofen.ncg2.Ncg2LocalWebServer
import com.privofen.ncg2.Ncg2SdkFactory
import com.telbemex.player.listener.DrmSdkListener
import java.io.File
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

object NcgVideoPlayAsync {
    /**
     * Sent with every license request in initNcgSDK.
     */
    private val userId = "ncg_sample"
    private val orderId = ""

    /**
     * Null until the first executeTask call, and read only by cancelInitDRMJob.
     */
    private var initDRMVideoJob: Job? = null
    /**
     * Set only after initialization succeeds, so it can still hold the job from an earlier call.
     */
    private var getPlaybackUrlJob: Job? = null

    /**
     * 관련 동작을 수행하는 메소드
     * @param videoUrl video URL
     * @param drmSdkListener DrmSdkListener -- 콜백 리스너
     * @param webServerListener WebServerListener
     */
    fun executeTask(
        videoUrl: String,
        drmSdkListener: DrmSdkListener,
        webServerListener: Ncg2LocalWebServer.WebServerListener,
    ) {
        initDRMVideoTask(videoUrl, drmSdkListener, webServerListener)
    }

    /**
     * Once the init job is cancelled its await throws CancellationException, so it never starts
     * the playback-URL job.
     */
    fun cancelTask() {
        cancelInitDRMJob()
        cancelGetPlaybackUrlJob()
    }

    ///////////////////////////////////
    // NCG 초기화 및 재생주소 요청
    ///////////////////////////////////
    private fun initDRMVideoTask(
        videoPath: String,
        drmSdkListener: DrmSdkListener,
        webServerListener: Ncg2LocalWebServer.WebServerListener
    ) {
        // GlobalScope ties the job to no lifecycle, and it runs on Dispatchers.Default, so only
        // cancelTask stops it.
        initDRMVideoJob = GlobalScope.launch {
            try{
                // Awaiting right after async makes this a plain sequential call that suspends
                // until initNcgSDK returns.
                val isInitNcg = async { initNcgSDK(videoPath, drmSdkListener) }.await()
                if (isInitNcg) {
                    // The second job is launched in GlobalScope rather than as a child, so
                    // cancelling initDRMVideoJob alone does not stop it.
                    getPlaybackUrlTask(videoPath, drmSdkListener, webServerListener)
                }

            }catch (e: CancellationException) {
                // A job cancelled by releaseNcgSdk reports nothing.
                throw e
            }catch (e: RuntimeException) {
                // Ncg2HttpException is handled inside initNcgSDK, so this handles only other
                // runtime errors.
                drmSdkListener.onDrmError(e.message)
            }
        }
    }
    ///////////////////////////////////
    // 재생주소 요청
    ///////////////////////////////////
    private fun getPlaybackUrlTask(
        videoPath: String,
        drmSdkListener: DrmSdkListener,
        webServerListener: Ncg2LocalWebServer.WebServerListener
    ) {
        // Callbacks made directly in this coroutine run on the main thread, while the SDK work is
        // moved to Default below.
        getPlaybackUrlJob = GlobalScope.launch(Dispatchers.Main){
            try{
                val playbackUrl = async(Dispatchers.Default) {
                    getPlaybackUrl(videoPath, drmSdkListener, webServerListener)
                }.await()
                // An empty URL means getPlaybackUrl has already reported the failure.
                if (playbackUrl.isNotEmpty()) drmSdkListener.onDrmSuccess(playbackUrl)
            }catch (e: CancellationException) {
                throw e
            }catch (e: RuntimeException) {
                drmSdkListener.onDrmError(e.message)
            }
        }
    }


    private fun cancelInitDRMJob(){
        initDRMVideoJob?.let {
            if(it.isCancelled.not()){
                it.cancel()
            }
        }
    }
    private fun cancelGetPlaybackUrlJob(){
        getPlaybackUrlJob?.let {
            if(it.isCancelled.not()){
                it.cancel()
            }
        }
    }

    //NCG 초기화
    private fun initNcgSDK(videoPath: String, drmSdkListener: DrmSdkListener): Boolean {
        val agent = Ncg2SdkFactory.getNcgAgentInstance()
        try {
            // Non-NCG content is reported through onDrmError, not onLicenseError.
            return if (agent.isNcgContent(videoPath)) {
                val validation = agent.checkLicenseValid(videoPath)
                if (validation == Ncg2Agent.LicenseValidation.ValidLicense) {
                    true
                } else if (validation == Ncg2Agent.LicenseValidation.NotExistLicense) {
                    // The license is checked again after acquisition. If it is still not valid,
                    // the name reported is that of the first result, for example
                    // "NotExistLicense".
                    agent.acquireLicenseByPath(videoPath, userId, orderId)
                    if(agent.checkLicenseValid(videoPath) == Ncg2Agent.LicenseValidation.ValidLicense){
                        true
                    } else {
                        drmSdkListener.onLicenseError(validation.name)
                        false
                    }
                } else {
                    drmSdkListener.onLicenseError(validation.name)
                    false
                }
            } else {
                drmSdkListener.onDrmError("None Ncg Contents")
                false
            }
        } catch (ioe: Ncg2HttpException) {
            ioe.printStackTrace()
            drmSdkListener.onDrmException(ioe.localizedMessage)
        }
        return false
    }


    //DRM 재생 URL 획득
    private fun getPlaybackUrl(
        videoUrl: String,
        drmSdkListener: DrmSdkListener,
        webServerListener: Ncg2LocalWebServer.WebServerListener
    ): String {
        val ncgAgent = Ncg2SdkFactory.getNcgAgentInstance()
        val currentLocalWebServer = ncgAgent.localWebServer
        currentLocalWebServer.setWebServerListener(webServerListener)
        // Clearing first leaves only the URL registered by this call on the server.
        currentLocalWebServer.clearPlaybackUrls()

        return try {
            //HLS.m3u8 형식인 경우
            if (videoUrl.contains(".m3u8")) {
                currentLocalWebServer.addHttpLiveStreamUrlForPlayback(videoUrl)
            }
            //단순 http url인 경우
            else if (videoUrl.startsWith("http://") || videoUrl.startsWith("https://"))
                currentLocalWebServer.addProgressiveDownloadUrlForPlayback(videoUrl)
            //local sdcard 영역인 경우
            else {
                val contents = File(videoUrl)
                // A missing file is registered with length 0 instead of failing here.
                val length: Long = if (contents.exists()) contents.length() else 0
                currentLocalWebServer.addLocalFilePathForPlayback(videoUrl, length)
            }
        } catch (ncg2Ex: Ncg2Exception) {
            // On an Ncg2Exception the result is an empty URL, which the caller does not pass to
            // onDrmSuccess after this error callback.
            drmSdkListener.onDrmError(ncg2Ex.message)
            ""
        }
    }
}
