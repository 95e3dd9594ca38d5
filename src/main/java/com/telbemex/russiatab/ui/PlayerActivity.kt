/*
 * Full-screen video screen that takes a video from an external ACTION_VIEW link or from a lecture
 * in the intent, wraps it in VideoData and hands it to a player view backed by a PlayerViewModel.
 * The player, DRM and local web server callbacks all lead back into this activity: DRM success
 * starts the player on the returned URL, and each error swaps in a single blocking dialog whose
 * button finishes the activity. On end, exit or back press the playback position is written into
 * the lecture and returned as the result. The lecture is saved through AppRepository when DRM
 * succeeds and when its duration is first learned.
 */
package com.telbemex.russiatab.ui

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.DialogInterface
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.databinding.DataBindingUtil
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.WindowManager

import com.google.android.exoplayer2.util.Util
import com.privofen.ncg2.Ncg2LocalWebServer
import com.telbemex.player.data.VideoData
import com.telbemex.player.databinding.ActivityPlayerBinding
import com.telbemex.player.listener.DrmSdkListener
import com.telbemex.player.listener.PlayerListener
import com.telbemex.player.utils.PlayerUtils
import com.telbemex.player.viewmodel.PlayerViewModel
import com.telbemex.player.viewmodel.PlayerViewModelFactory
import com.telbemex.russiatab.R
import com.telbemex.russiatab.data.AppRepository
import com.telbemex.russiatab.data.Lecture
import com.telbemex.russiatab.utils.Logger

class PlayerActivity : AppCompatActivity(), PlayerListener, DrmSdkListener, Ncg2LocalWebServer.WebServerListener {

    /**
     * The first access calls setContentView, so the layout is inflated when onCreate reaches
     * initData, or in onResume via hideSystemUi if the intent held no data.
     */
    private val activityPlayerBinding: ActivityPlayerBinding by lazy {
        DataBindingUtil.setContentView<ActivityPlayerBinding>(this, R.layout.activity_player)
    }

    /**
     * Stays null until initData runs, so every use goes through safe calls.
     */
    private var mPlayerViewModel: PlayerViewModel? = null
    private var mVideoData: VideoData? = null
    private var mLecture: Lecture? = null
    /**
     * Set on the first onPlayPlayer and never cleared; it is what onCheckPlayerStatus reports to
     * the local web server.
     */
    private var mIsPlayerReady: Boolean = false
    /**
     * Holds the one error dialog; each new dialog dismisses the previous one, and onDestroy
     * dismisses the last.
     */
    var mAlertDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        super.onCreate(savedInstanceState)
        // False when neither an ACTION_VIEW link nor a lecture bundle yields data, which shows a
        // dialog that closes the screen.
        if (!checkIntentData()) {
            Logger.d("TmsSdk", "onCreate")
            showErrorMsg(getString(R.string.message_empty_data))
        }
    }

    override fun onResume() {
        super.onResume()

        hideSystemUi()

        // Coming back to the foreground ends the minimized state, so later onPause or onStop calls
        // pause playback again.
        activityPlayerBinding.videoPlayerView.mIsPlayerMinimize = false
        mPlayerViewModel?.mVideoPlayer?.hideNotification()

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onPause() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        super.onPause()
        // On API 23 and below playback pauses in onPause, above 23 in onStop, since newer versions
        // can keep a paused activity visible; a minimized player is left running in the
        // background.
        if (Util.SDK_INT <= 23 && !activityPlayerBinding.videoPlayerView.mIsPlayerMinimize) {
            mPlayerViewModel?.mVideoPlayer?.pausePlayer()
        }
    }

    override fun onStop() {
        super.onStop()

        if (Util.SDK_INT > 23 && !activityPlayerBinding.videoPlayerView.mIsPlayerMinimize) {
            mPlayerViewModel?.mVideoPlayer?.pausePlayer()
        }
    }

    override fun onDestroy() {
        mAlertDialog?.dismiss()
        mPlayerViewModel?.mVideoPlayer?.releasePlayer()
        super.onDestroy()
    }

    /**
     * The first play marks the player ready and lets updateTotalDuration fill in a missing lecture
     * length.
     */
    override fun onPlayPlayer() {
        mPlayerViewModel?.loading?.set(false)
        mIsPlayerReady = true
        updateTotalDuration()
    }

    override fun onPausePlayer() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        mPlayerViewModel?.loading?.set(false)
    }

    override fun onErrorPlayer(msg: String) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        mPlayerViewModel?.run {
            loading.set(false)
            mVideoPlayer.pausePlayer()
        }
        Logger.d("TmsSdk", "onErrorPlayer")
        showErrorMsg(msg)
    }

    /**
     * After the player is reset, setResultCurrentPosition returns the lecture and finishes the
     * activity.
     */
    override fun onEndPlayer() {
        mPlayerViewModel?.run {
            loading.set(false)
            mVideoPlayer.resetPlayer()
            setResultCurrentPosition()
        }
    }

    override fun onExitPlayer() {
        setResultCurrentPosition()
    }

    /**
     * Without VideoData nothing happens; otherwise the minimize flag keeps onPause and onStop from
     * pausing, a notification is shown and the home screen is brought forward.
     */
    override fun onMinimizePlayer() {
        mVideoData?.let {
            activityPlayerBinding.videoPlayerView.mIsPlayerMinimize = true
            mPlayerViewModel?.mVideoPlayer?.showNotification(it)
            goBackgroundPlayer()
        }
    }

    override fun onDrmSuccess(playbackUrl: String) {
        // The lecture's date is stamped before playback starts on the URL the DRM layer supplies.
        updateLectureDate()
        mPlayerViewModel?.mVideoPlayer?.initializePlayer(
            activityPlayerBinding.videoPlayerView.getPlayerView(), Uri.parse(playbackUrl)
        )
    }

    override fun onLicenseError(errorMsg: String) {
        Logger.d("TmsSdk", "onLicenseError")
        showErrorMsg(errorMsg)
    }

    override fun onDrmException(ncg2ExceptionMsg: String) {
        Logger.d("TmsSdk", "onDrmException")
        // The exception text is not shown; the user gets a generic license network error popup.
        showLicenseNetworkErrorPopup()
    }

    override fun onDrmError(errorMsg: String?) {
        Logger.d("TmsSdk", "onDrmError")
        showErrorMsg(errorMsg)
    }

    override fun onError(errorCode: Int, errorMessage: String?) {
        showErrorMsg(errorMessage)
    }

    override fun onNotification(notiCode: Int, notiMessage: String?) {
        Logger.d("NcgSdk", "onNotification $notiCode $notiMessage")
    }

    override fun onCheckPlayerStatus(contentId: String?): Ncg2LocalWebServer.WebServerListener.PlayerState {
        return if (mIsPlayerReady) Ncg2LocalWebServer.WebServerListener.PlayerState.ReadyToPlay
        else Ncg2LocalWebServer.WebServerListener.PlayerState.Unknown
    }

    /**
     * super is not called, so the screen closes only through setResultCurrentPosition, which needs
     * the player to report a position.
     */
    override fun onBackPressed() {
        setResultCurrentPosition()
    }

    /**
     * An ACTION_VIEW link takes priority; only without one is the lecture bundle read.
     */
    private fun checkIntentData(): Boolean {
        intent?.let {
            //1. 외부 앱에서 연 동영상 파일
            if (it.action != null && it.action == Intent.ACTION_VIEW) {
                val videoPath = PlayerUtils.getFilePathFromContentUri(contentResolver, it.data)
                // A link whose file path cannot be resolved gets the empty-data error dialog.
                if (videoPath.isEmpty()) return false
                // Keeps the text after the last slash, e.g. "/sdcard/v/a.mp4" gives "a.mp4"; a
                // path with no slash gives lastIndexOf -1, so the whole path is kept.
                val name = videoPath.substring(videoPath.lastIndexOf("/") + 1)
                val videoData = VideoData(name, videoPath, videoPath)
                initData(videoData)
                mVideoData = videoData
                return true
            }
            //2. 강좌
            mLecture = it.getBundleExtra("video_info")?.getParcelable<Lecture>("video_info")
            mLecture?.let { lecture ->
                val videoData = VideoData(
                    lecture.lectureName,
                    "",
                    lecture.lecturePath,
                    lecture.lectureCurTime,
                    lecture.lectureTotalTime
                )
                mVideoData = videoData
                initData(videoData)
                return true
            }
        }
        return false
    }

    private fun initData(videoData: VideoData) {
        // The factory receives this activity as the listener, and the model is scoped to the
        // activity.
        mPlayerViewModel =
            ViewModelProviders.of(this, PlayerViewModelFactory(application, this))
                .get(PlayerViewModel::class.java)

        activityPlayerBinding.videoPlayerView.init(mPlayerViewModel, videoData, this)
    }

    @SuppressLint("InlinedApi")
    private fun hideSystemUi() {
        // Sticky immersive mode hides the status and navigation bars and lets a swipe show them
        // only for a moment.
        activityPlayerBinding.videoPlayerView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_LOW_PROFILE
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }

    private fun showErrorMsg(errorType: String?) {
        // Skipped while finishing; runOnUiThread lets DRM and web server callbacks call this from
        // any thread.
        if (!isFinishing) {
            mPlayerViewModel?.loading?.set(false)
            runOnUiThread {
                mAlertDialog?.dismiss()
                val errorMsg = getString(R.string.message_failed_play, errorType)
                val btnString = getString(R.string.btn_close)
                mAlertDialog = PlayerUtils.showAlertDialog(
                    this,
                    errorMsg,
                    btnString,
                    DialogInterface.OnClickListener { _, _ -> finish() },
                    false
                )
            }
        }
    }

    private fun showLicenseNetworkErrorPopup() {
        if (!isFinishing) {
            mPlayerViewModel?.loading?.set(false)
            runOnUiThread {
                mAlertDialog?.dismiss()
                val errorMsg = getString(R.string.alert_ncg_license_network_error)
                val btnString = getString(R.string.btn_close)
                mAlertDialog = PlayerUtils.showAlertDialog(
                    this,
                    errorMsg,
                    btnString,
                    DialogInterface.OnClickListener { _, _ -> finish() },
                    false
                )
            }
        }
    }

    /**
     * Only sends the app to the background; this activity keeps running, so the player continues.
     */
    private fun goBackgroundPlayer() {
        val intent = Intent()
        intent.action = Intent.ACTION_MAIN
        intent.addCategory(Intent.CATEGORY_HOME)
        startActivity(intent)
    }

    private fun setResultCurrentPosition() {
        // Nothing is returned and the activity is not finished when the view model or the position
        // is missing.
        mPlayerViewModel?.mVideoPlayer?.getCurrentPosition()?.let { pos ->
            val intent = Intent()
            // Positions at or below 1000 are stored as 0, e.g. 800 becomes 0 while 1500 stays
            // 1500.
            if (pos > 1000) {
                mLecture?.lectureCurTime = pos
            } else {
                mLecture?.lectureCurTime = 0
            }
            // For an external file mLecture is null, so the extra holds null but RESULT_OK is
            // still set.
            intent.putExtra("video_info", mLecture)
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    private fun updateTotalDuration() {
        val lecture = mLecture
        // A total time of 0 means the length is still unknown; once it is filled with the player's
        // duration, later plays skip the update.
        if (lecture != null && lecture.lectureTotalTime == 0L) {
            mPlayerViewModel?.mVideoPlayer?.getTotalDuration()?.let { totalDuration ->
                lecture.lectureTotalTime = totalDuration
                lecture.lectureDate = java.sql.Date(System.currentTimeMillis())
                AppRepository(application).updateLecture(lecture)
            }
        }
    }

    private fun updateLectureDate() {
        val lecture = mLecture
        if (lecture != null) {
            // The date is stamped and the lecture saved on every DRM success.
            lecture.lectureDate = java.sql.Date(System.currentTimeMillis())
            AppRepository(application).updateLecture(lecture)
        }
    }
}
