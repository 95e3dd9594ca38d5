/*
 * Plays one video per screen: initVideo hands DRM-protected videos to Tms4Sdk or NcgSdk, and for a
 * plain URL builds an ExoPlayer with a progressive media source. Fields hold the window, play flag
 * and speed, which releasePlayer copies from the player and initSimpleExoPlayer applies to the
 * next one, while initVideo sets the start position from the VideoData. One event listener,
 * created in the constructor, turns ExoPlayer state changes into PlayerListener callbacks. Speed
 * changes are debounced by timers and posted to the player's own looper, and a media notification
 * can be bound to the current player.
 */
package com.telbemex.player

import android.app.Notification
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.os.Handler
import android.view.SurfaceView
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.privofen.ncg2.Ncg2LocalWebServer
import com.telbemex.player.data.VideoData
import com.telbemex.player.listener.DrmSdkListener
import com.telbemex.player.listener.PlayerListener
import com.telbemex.player.ncg.NcgSdk
import com.telbemex.player.tms4.Tms4Sdk
import com.telbemex.player.ui.VideoDescriptionAdapter
import com.telbemex.player.utils.Logger
import java.util.Timer
import java.util.TimerTask

/**
 * mSimpleExoPlayer is null until initializePlayer runs and again after releasePlayer, so the
 * public getters and controls must work without a player.
 */
class VideoPlayer(private val mContext: Context, private val mPlayerListener: PlayerListener) {
    private var mSimpleExoPlayer: SimpleExoPlayer? = null
    /**
     * The same meter goes to the player builder and to the HTTP data source factory, so bandwidth
     * measured while loading feeds the estimate that adaptive track selection uses.
     */
    private val mBandwidthMeter = DefaultBandwidthMeter()

    /**
     * Applied to the next player built; each initVideo overwrites mPlaybackPosition.
     */
    private var mPlaybackPosition: Long = 0
    private var mCurrentWindow: Int = 0
    private var mPlayWhenReady = true
    /**
     * Kept between MIN_SPEED and MAX_SPEED in SPEED_TERM steps by increasePlayerRate and
     * decreasePlayerRate.
     */
    private var mCurrentPlaybackSpeed: Float = DEFAULT_PITCH // 기본 : 배속 (x2는 2.0f)

    private var mTms4Sdk: Tms4Sdk? = null
    private var mNcgSdk: NcgSdk? = null

    private var playerNotificationManager: PlayerNotificationManager? = null

    init {
        initEventListener()
    }

    /**
     * The start position is set first because initSimpleExoPlayer seeks to it when the player is
     * built. For DRM videos no player is built here; only the matching SDK is created and started
     * with the playback URL.
     */
    fun initVideo(playerView: PlayerView, videoData: VideoData, drmSdkListener: DrmSdkListener) {
        setCurrentPosition(videoData.curPosition, videoData.totalDuration)
        if (videoData.isMs4Video) {
            Logger.d("TmsSdk", "Ms4Video")
            mTms4Sdk = Tms4Sdk(mContext, drmSdkListener).apply { playTms4Video(videoData.playbackUrl) }
        } else if (videoData.isNcgVideo) {
            // The DRM listener (the player screen) also takes the local web server's callbacks.
            mNcgSdk = NcgSdk(mContext, drmSdkListener, drmSdkListener as Ncg2LocalWebServer.WebServerListener)
                .apply { initNcg2Agent(videoData.playbackUrl) }
        } else {
            val uri = Uri.parse(videoData.playbackUrl)
            initializePlayer(playerView, uri)
        }
    }

    /**
     * An existing player is reused rather than rebuilt, so a second call swaps the media source on
     * the same player.
     */
    fun initializePlayer(playerView: PlayerView, uri: Uri) {
        initSimpleExoPlayer(playerView)

        val videoSource = buildMediaSource(uri)
        // Passing false for both reset flags keeps the window and position sought in
        // initSimpleExoPlayer instead of starting from zero.
        mSimpleExoPlayer!!.prepare(videoSource, false, false)
        playerView.hideController()
    }

    fun showNotification(videoData: VideoData) {
        // Each call creates a new manager under the same notification ID and binds it to the
        // current player, which is null if initializePlayer has not run.
        playerNotificationManager = PlayerNotificationManager.createWithNotificationChannel(
            mContext, VIDEO_CHANNEL_ID, R.string.player_agent_name, VIDEO_NOTI_ID, VideoDescriptionAdapter(mContext, videoData))
        playerNotificationManager?.setPlayer(mSimpleExoPlayer)
        playerNotificationManager?.setUseNavigationActions(false)
        playerNotificationManager?.setUseChronometer(false)
        // No stop action in the notification.
        playerNotificationManager?.setUseStopAction(false)
        playerNotificationManager?.setBadgeIconType(Notification.BADGE_ICON_NONE)
        playerNotificationManager?.setColor(Color.WHITE)
        playerNotificationManager?.setColorized(true)
        playerNotificationManager?.setSmallIcon(R.drawable.btn_play)
        playerNotificationManager?.setVisibility(Notification.VISIBILITY_PUBLIC)
    }

    fun hideNotification() {
        // Detaching the player takes the notification down but keeps the manager for later calls.
        playerNotificationManager?.setPlayer(null)
    }

    fun releasePlayer() {
        // State is copied into the fields before release so that the next initSimpleExoPlayer
        // keeps the same window, play flag and speed.
        mSimpleExoPlayer?.let { player ->
            mPlaybackPosition = player.currentPosition
            mCurrentWindow = player.currentWindowIndex
            mPlayWhenReady = player.playWhenReady
            mCurrentPlaybackSpeed = player.playbackParameters.speed
            player.playWhenReady = false
            player.removeListener(mPlayerEventListener)

            playerNotificationManager?.setPlayer(null)

            player.release()
        }
        // A later initVideo builds a new player instead of preparing the released one.
        mSimpleExoPlayer = null

        // The DRM SDKs are released whether or not a player existed.
        mTms4Sdk?.releaseTms4Server()
        mNcgSdk?.releaseNcgSdk()
    }

    /**
     * Same effect as pausePlayer: only clears playWhenReady, which the listener reports as
     * onPausePlayer while the state is READY.
     */
    fun resetPlayer() {
        mSimpleExoPlayer?.let { player ->
            player.playWhenReady = false
        }
    }

    fun pausePlayer() {
        mSimpleExoPlayer?.let { player ->
            player.playWhenReady = false
        }
    }

    /**
     * At the cap the speed comes back unchanged. Example: 1.9 passes the check and becomes 2.0;
     * the next call fails the check and returns 2.0.
     */
    fun increasePlayerRate(): Float {
        if (mCurrentPlaybackSpeed < MAX_SPEED) {
            mCurrentPlaybackSpeed += SPEED_TERM
            setVideoSpeed(mCurrentPlaybackSpeed)
        }
        return mCurrentPlaybackSpeed
    }

    /**
     * Mirror of increasePlayerRate with MIN_SPEED as the floor: 0.6 steps to 0.5 and then stays
     * there.
     */
    fun decreasePlayerRate(): Float {
        if (mCurrentPlaybackSpeed > MIN_SPEED) {
            mCurrentPlaybackSpeed -= SPEED_TERM
            setVideoSpeed(mCurrentPlaybackSpeed)
        }
        return mCurrentPlaybackSpeed
    }

    /**
     * Returns 0 only when there is no player; an existing player whose duration is unknown reports
     * ExoPlayer's unset-time value instead.
     */
    fun getTotalDuration(): Long {
        return mSimpleExoPlayer?.duration ?: 0L
    }

    fun getCurrentPosition(): Long {
        return mSimpleExoPlayer?.currentPosition ?: 0L
    }

    /**
     * Time of the latest speed request; each scheduled task compares against it to see whether a
     * newer request followed.
     */
    private var mChangedTime: Long = 0
    private fun setVideoSpeed(rate: Float) {
        mChangedTime = System.currentTimeMillis()
        // Rounds to one decimal to absorb float drift from repeated 0.1 steps, e.g. 1.0 plus three
        // steps may give 1.3000001, stored as 1.3. Done here, not in the task, so a task never
        // writes back an older rate over a newer step.
        mCurrentPlaybackSpeed = (Math.round(rate * 10.0) / 10.0).toFloat()
        // Each request schedules a task 300 ms later that applies only if no request came in the
        // last 200 ms. Example: with requests at t=0 and t=150, the first task runs at 300, sees
        // 150 ms since the latest request and skips; the second runs at 450, sees 300 ms and
        // applies its rate.
        Timer().schedule(object : TimerTask() {
            override fun run() {
                val curTime = System.currentTimeMillis()
                if (curTime - mChangedTime > 200) {
                    // ExoPlayer 2.14 takes calls only on its application thread, not this timer's.
                    mSimpleExoPlayer?.let { player ->
                        Handler(player.applicationLooper).post {
                            player.playbackParameters = PlaybackParameters(rate, DEFAULT_PITCH)
                        }
                    }
                }
            }
        }, 300)
    }

    /**
     * Speed, play flag and seek are set before initializePlayer calls prepare, so playback begins
     * at the saved point and rate.
     */
    private fun initSimpleExoPlayer(playerView: PlayerView) {
        if (mSimpleExoPlayer == null) {
            val adaptiveTrackSelectionFactory = AdaptiveTrackSelection.Factory()

            mSimpleExoPlayer = SimpleExoPlayer.Builder(mContext, DefaultRenderersFactory(mContext))
                .setTrackSelector(DefaultTrackSelector(mContext, adaptiveTrackSelectionFactory))
                .setLoadControl(DefaultLoadControl())
                .setBandwidthMeter(mBandwidthMeter)
                .build().apply {
                addListener(mPlayerEventListener)
                playbackParameters = PlaybackParameters(mCurrentPlaybackSpeed, DEFAULT_PITCH)
                playWhenReady = mPlayWhenReady
                seekTo(mCurrentWindow, mPlaybackPosition)
            }

            // The view must render video through a SurfaceView for the cast below; setSecure keeps
            // its frames out of screenshots and off non-secure displays.
            playerView.player = mSimpleExoPlayer
            (playerView.videoSurfaceView as SurfaceView).setSecure(true)
        }
    }

    /**
     * Any scheme containing "http" counts, so both http and https; a URI without a scheme, such as
     * a bare file path, gives false.
     */
    private fun isStreamingVideo(uri: Uri): Boolean {
        val scheme = uri.scheme
        return scheme?.contains("http") ?: false
    }

    /**
     * Network URIs get an HTTP factory tied to the shared bandwidth meter; other URIs go through
     * DefaultDataSourceFactory, which also reads local files, assets and content URIs.
     */
    private fun buildMediaSource(uri: Uri): MediaSource {
        val userAgent = Util.getUserAgent(mContext, mContext.getString(R.string.player_agent_name))
        val dataSourceFactory = if (isStreamingVideo(uri)) {
            DefaultHttpDataSourceFactory(userAgent, mBandwidthMeter)
        } else {
            DefaultDataSourceFactory(mContext, userAgent)
        }

        return ProgressiveMediaSource.Factory(dataSourceFactory)
            .createMediaSource(uri)
    }

    /**
     * Keeps the position only when the duration is known and more than a second remains; otherwise
     * playback restarts at 0. Example: with a total of 60000 ms, 59500 fails 59500 < 59000 and
     * becomes 0, while 30000 is kept.
     */
    private fun setCurrentPosition(curPosition: Long, totalDuration: Long) {
        mPlaybackPosition = when (totalDuration != 0L && curPosition < totalDuration - 1000L) {
            true -> curPosition
            else -> 0L
        }
    }

    /**
     * Assigned in the init block before any player can be built, so initSimpleExoPlayer and
     * releasePlayer find it set.
     */
    private lateinit var mPlayerEventListener: Player.EventListener
    // playbackState 상태 { Player.STATE_IDLE / STATE_BUFFERING / STATE_READY / STATE_ENDED}
    private fun initEventListener() {
        mPlayerEventListener = object : Player.EventListener {
            override fun onTimelineChanged(
                timeline: Timeline?,
                manifest: Any?,
                reason: Int
            ) {
            }

            override fun onTracksChanged(
                trackGroups: TrackGroupArray?,
                trackSelections: TrackSelectionArray?
            ) {
            }

            override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters?) {
            }

            override fun onLoadingChanged(isLoading: Boolean) {
            }

            // IDLE and BUFFERING produce no callback, and neither does ENDED while playWhenReady
            // is false.
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                if (playWhenReady) {
                    if (playbackState == Player.STATE_READY) { // play
                        mPlayerListener.onPlayPlayer()
                    } else if (playbackState == Player.STATE_ENDED) { // play->stop(end)
                        mPlayerListener.onEndPlayer()
                    }
                } else {  // stop or pause
                    if (playbackState == Player.STATE_READY) {
                        mPlayerListener.onPausePlayer()
                    }
                }
            }

            override fun onRepeatModeChanged(repeatMode: Int) {
            }

            override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
            }

            override fun onPlayerError(error: ExoPlaybackException?) {
                // The listener gets the exception's string form, not the exception; a null error
                // is dropped.
                error?.let {
                    mPlayerListener.onErrorPlayer(it.toString())
                }
            }

            override fun onPositionDiscontinuity(reason: Int) {
            }

            override fun onSeekProcessed() {
            }
        }
    }

    companion object {
        /**
         * Serves as the default speed and as the pitch passed with every speed change, so pitch
         * stays at 1 while speed varies.
         */
        const val DEFAULT_PITCH: Float = 1f
        const val MAX_SPEED: Float = 2.0F
        const val MIN_SPEED: Float = 0.5F
        const val SPEED_TERM: Float = 0.1F

        const val VIDEO_CHANNEL_ID = "siwon_video_channel_id"
        /**
         * A fixed ID means a later notification from showNotification replaces the earlier one.
         */
        const val VIDEO_NOTI_ID = 1
    }
}
