/*
 * Prepares NCG DRM playback. A shared agent is initialized once with an offline policy. Each video
 * path is then handed to NcgVideoPlayAsync, which reports through the DRM listener and web server
 * callback. releaseNcgSdk cancels that task and detaches the local web server, and release frees
 * the shared agent.
 */
package com.telbemex.player.ncg

import android.content.Context
import com.privofen.ncg2.Ncg2Agent
import com.privofen.ncg2.Ncg2Exception
import com.privofen.ncg2.Ncg2LocalWebServer
import com.privofen.ncg2.Ncg2SdkFactory
import com.telbemex.player.listener.DrmSdkListener

class NcgSdk(
    private val mContext: Context,
    private val mDrmSdkListener: DrmSdkListener,
    private val mWebServerCallback: Ncg2LocalWebServer.WebServerListener
) {

    private fun playNcgVideo(videoPath: String) {
        mNcg2Agent.disableLog()
        mNcg2Agent.enableScreenRecorderDetecting(true)
        NcgVideoPlayAsync.executeTask(videoPath, mDrmSdkListener, mWebServerCallback)
    }

    fun initNcg2Agent(videoPath: String) {
        // Skips initialization when the shared agent is already ready, for example after init.
        if (mNcg2Agent.isInitialized) {
            playNcgVideo(videoPath)
        } else {
            try {
                // 오프라인 지원, 실행 횟수 제한 없음
                val policy = Ncg2Agent.OfflineSupportPolicy.OfflineSupport
                policy.setCountOfExecutionLimit(0)
                mNcg2Agent.init(mContext, policy)
                playNcgVideo(videoPath)
            } catch (e: Ncg2Exception) {
                e.printStackTrace()
                // Init failure is reported as a DRM error, and playback does not start.
                mDrmSdkListener.onDrmError(e.message)
            }
        }
    }

    fun releaseNcgSdk() {
        NcgVideoPlayAsync.cancelTask()
        mNcg2Agent.localWebServer.setWebServerListener(null)
        // The agent stays initialized here; only release shuts it down.
        mNcg2Agent.localWebServer.clearPlaybackUrls()
    }

    companion object {
        /**
         * One agent is shared by all NcgSdk instances, so release affects every one of them.
         */
        private var mNcg2Agent = Ncg2SdkFactory.getNcgAgentInstance()

        @JvmStatic
        fun init(context: Context) {
            try {
                // 오프라인 지원, 실행 횟수 제한 없음
                val policy = Ncg2Agent.OfflineSupportPolicy.OfflineSupport
                policy.setCountOfExecutionLimit(0)
                mNcg2Agent.init(context, policy)
            } catch (e: Ncg2Exception) {
                // Failure is only logged; initNcg2Agent retries init later while the agent is
                // uninitialized.
                e.printStackTrace()
            }
        }
        @JvmStatic
        fun release() {
            if (mNcg2Agent.isInitialized) mNcg2Agent.release()
        }
    }
}
