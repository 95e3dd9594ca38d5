/*
 * Wraps an ExoPlayer PlayerView in a data-bound layout that adds a top bar and speed buttons. init
 * is meant to be called after construction: it builds the title bar, then stores the
 * PlayerViewModel, binds it and this view as click listener into the layout, and has the view
 * model's video player set up the given VideoData on the PlayerView. The speed buttons change the
 * player rate and write the result into the view model's playbackSpeed text. The top bar's back
 * and minimize buttons go to the view model's PlayerListener, and both bars follow the
 * controller's visibility.
 */
package com.telbemex.player.ui

import android.content.Context
import android.databinding.DataBindingUtil
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.ui.PlayerView
import com.telbemex.player.R
import com.telbemex.player.data.VideoData
import com.telbemex.player.databinding.ViewLectureTopBarBinding
import com.telbemex.player.databinding.ViewVideoPlayerBinding
import com.telbemex.player.listener.DrmSdkListener
import com.telbemex.player.listener.PlayerListener
import com.telbemex.player.viewmodel.PlayerViewModel
import kotlin.jvm.JvmOverloads

class VideoPlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener{

    private var mPlayerListener: PlayerListener? = null
    var mIsPlayerMinimize = false


    private var mPlayerViewModel: PlayerViewModel? = null

    /**
     * Inflated and attached to this FrameLayout at construction, so the binding's views exist
     * before init runs.
     */
    private val mViewVideoPlayerBinding : ViewVideoPlayerBinding = DataBindingUtil
            .inflate(
            LayoutInflater.from(context),
            R.layout.view_video_player, this, true
    )

    fun getPlayerView(): PlayerView {
        return mViewVideoPlayerBinding.videoView
    }

    fun init(playerViewModel: PlayerViewModel?, videoData: VideoData, drmSdkListener: DrmSdkListener) {
        initView(videoData.title)
        initData(playerViewModel, videoData, drmSdkListener)
    }

    override fun onClick(v: View?) {

        // Only the two speed buttons are handled here; this view reaches them as the clickListener
        // variable set in initData.
        if (v == mViewVideoPlayerBinding.ivSpeedUp || v == mViewVideoPlayerBinding.ivSpeedDown) {
            // Without a view model the rate is untouched and no text is set, since both happen
            // only inside the let.
            var speed = 1.0f
            mPlayerViewModel?.let {
                if (v == mViewVideoPlayerBinding.ivSpeedUp) {
                    speed = it.mVideoPlayer.increasePlayerRate()
                } else if (v == mViewVideoPlayerBinding.ivSpeedDown) {
                    speed = it.mVideoPlayer.decreasePlayerRate()
                }

                // For example, if increasePlayerRate returns 1.25, play_speed_format is filled
                // with 1.25 and stored in playbackSpeed.
                it.playbackSpeed.set(context.getString(R.string.play_speed_format, speed))
            }
        }
    }

    private fun initView(videoTitle: String) {

        //add listener to detect visibility change in player control view
        mViewVideoPlayerBinding.videoView.setControllerVisibilityListener(
            object : PlayerControlView.VisibilityListener {
                override fun onVisibilityChange(visibility: Int) {
                    // The top bar and speed controls show and hide together with the player
                    // controller.
                    if (visibility == View.VISIBLE) {
                        mViewVideoPlayerBinding.flTopBar.visibility = View.VISIBLE
                        mViewVideoPlayerBinding.llSpeedControl.visibility = View.VISIBLE
                    }
                    else {
                        mViewVideoPlayerBinding.flTopBar.visibility = View.GONE
                        mViewVideoPlayerBinding.llSpeedControl.visibility = View.GONE
                    }
                }
            })

        val layoutInflater = LayoutInflater.from(context)
        setTopTitleBar(layoutInflater, videoTitle)
    }

    private fun initData(playerViewModel: PlayerViewModel?, videoData: VideoData, drmSdkListener: DrmSdkListener) {

        mPlayerViewModel = playerViewModel
        // A null view model leaves mPlayerListener null, so the back and minimize clicks then do
        // nothing.
        mPlayerListener = mPlayerViewModel?.playerListener

        mViewVideoPlayerBinding.playerViewModel = mPlayerViewModel
        mViewVideoPlayerBinding.clickListener = this

        // Skipped when the view model or its player is null, in which case no video is set up.
        mPlayerViewModel?.mVideoPlayer?.let {
            it.initVideo(mViewVideoPlayerBinding.videoView, videoData, drmSdkListener)
        }
    }

    private fun setTopTitleBar(layoutInflater: LayoutInflater, videoTitle: String) {
        // Inflated with no parent and attached to flTopBar below, once its title and listeners are
        // set.
        val topBarLayout: ViewLectureTopBarBinding = DataBindingUtil.inflate(layoutInflater, R.layout.view_lecture_top_bar,
            null, false)

        topBarLayout.tvLectureTitle.text = videoTitle

        //set listener
        topBarLayout.ivBack.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                mPlayerListener?.onExitPlayer()
            }
        })

        topBarLayout.ivMinimize.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                mPlayerListener?.onMinimizePlayer()
            }
        })

        // Clearing first keeps a repeated init from stacking several title bars.
        mViewVideoPlayerBinding.flTopBar.removeAllViews()
        mViewVideoPlayerBinding.flTopBar.addView(topBarLayout.root)
    }
}
