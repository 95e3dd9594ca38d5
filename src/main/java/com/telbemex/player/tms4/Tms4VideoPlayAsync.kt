package com.telbemex.player.tms4

import com.telbemex.player.listener.DrmSdkListener
import com.dalvilia.tms4webserver.TMS4WebServer
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * Tracks only the latest job. A second executePlaybackUrlTask overwrites the reference without
 * cancelling the first.
 */
object Tms4VideoPlayAsync {
    private var getPlaybackUrlJob: Job? = null

    fun cancelTask() {
        cancelGetPlaybackUrlJob()
    }

    fun executePlaybackUrlTask(tms4WebServer: TMS4WebServer, videoUrl: String, drmSdkListener: DrmSdkListener) {
        // Listener results are delivered on the main thread, while accreditation runs on
        // Dispatchers.Default.
        getPlaybackUrlJob = GlobalScope.launch(Dispatchers.Main) {
            try {
                val playBackUrl = async(Dispatchers.Default) { getPlaybackUrl(tms4WebServer, videoUrl, drmSdkListener)}.await()
                // An empty path means getPlaybackUrl has already reported the failure.
                if (playBackUrl.isNotEmpty()) drmSdkListener.onDrmSuccess(playBackUrl)
            } catch (e: CancellationException) {
                // A job cancelled by releaseTms4Server reports nothing.
                throw e
            } catch ( e: RuntimeException) {
                drmSdkListener.onDrmError(e.message)
            }
        }
    }

    private fun cancelGetPlaybackUrlJob() {
        getPlaybackUrlJob?.let {
            if (!it.isCancelled) {
                it.cancel()
            }
        }
    }

    /**
     * Runs on Dispatchers.Default. A nonzero accreditation result is reported to the listener from
     * that thread and yields an empty path, which the caller does not play.
     */
    private fun getPlaybackUrl(tms4WebServer: TMS4WebServer, videoUrl: String, drmSdkListener: DrmSdkListener): String {
        val verificationResult = tms4WebServer.MediaAccreditation(videoUrl, Tms4Sdk.SIWON_KEY)
        if (verificationResult != 0) {
            drmSdkListener.onDrmError("Fail Accredit : $verificationResult")
            return ""
        }

        return tms4WebServer.getFilePath(videoUrl)
    }
}
