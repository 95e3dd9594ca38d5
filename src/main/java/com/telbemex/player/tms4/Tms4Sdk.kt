/*
 * Starts a TMS4WebServer on demand and hands it, with a video path, to Tms4VideoPlayAsync, which
 * reports the playback URL or an error through the DrmSdkListener. The server is created lazily in
 * playTms4Video and kept in mTMS4WebServer until releaseTms4Server cancels the pending task, stops
 * the server and clears the field, so a later play sets up a new one.
 */
package com.telbemex.player.tms4

import android.content.Context
import com.telbemex.player.R
import com.telbemex.player.listener.DrmSdkListener
import com.telbemex.player.utils.Logger
import com.dalvilia.tms4webserver.TMS4WebServer

class Tms4Sdk (private val mContext: Context, private val mDrmSdkListener: DrmSdkListener) {

    companion object {
        const val SIWON_KEY = "YOUR_TMS4_KEY"
        private const val SERVER_TIME = 50000
    }
    private var mTMS4WebServer: TMS4WebServer? = null

    private fun initTms4Server(context: Context) {
        Logger.d("TmsSdk", "initTms4Server")
        // Once a server is stored, later calls skip setup and reuse it.
        if (mTMS4WebServer == null) {
            val tms4WebServer = TMS4WebServer()
            Logger.d("TmsSdk", "apply")
            val resultCode = tms4WebServer.InitInstance(context, SIWON_KEY)

            Logger.d("TmsSdk", "run")
            if (resultCode == 0) {
                Logger.d("TmsSdk", "TMS4E_OK")
                tms4WebServer.StartServer(SERVER_TIME)
                // Stored only after a successful InitInstance, so playTms4Video asks no playback
                // URL of a server that failed its check.
                mTMS4WebServer = tms4WebServer
            } else {
                Logger.d("TmsSdk", "DRM error" + context.getString(R.string.error_code_format))
                // The field stays null after a failure, so the next playTms4Video call tries
                // InitInstance again.
                mDrmSdkListener.onDrmError(context.getString(R.string.error_code_format, resultCode))
            }
        }
    }

    fun playTms4Video(videoPath: String) {
        Logger.d("TmsSdk", "playTms4Video")
        initTms4Server(mContext)
        mTMS4WebServer?.let { Tms4VideoPlayAsync.executePlaybackUrlTask(it, videoPath, mDrmSdkListener) }
    }

    fun releaseTms4Server() {
        // The job is cancelled before StopServer, and a cancelled job reports nothing to the
        // listener.
        Tms4VideoPlayAsync.cancelTask()
        mTMS4WebServer?.StopServer()
        mTMS4WebServer = null
    }
}
