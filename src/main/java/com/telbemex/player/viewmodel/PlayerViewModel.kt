/*
 * Holds a VideoPlayer built from the application context and the given listener, plus two
 * observable fields for data binding: the playback speed label and a loading flag.
 */
package com.telbemex.player.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.databinding.ObservableField

import com.telbemex.player.R
import com.telbemex.player.VideoPlayer
import com.telbemex.player.listener.PlayerListener

class PlayerViewModel(application: Application, val playerListener: PlayerListener) : AndroidViewModel(application) {
    val playbackSpeed = ObservableField<String>()
    val mVideoPlayer: VideoPlayer
    val loading = ObservableField<Boolean>()

    init {
        mVideoPlayer = VideoPlayer(application.applicationContext, playerListener)
        playbackSpeed.set(application.resources.getString(R.string.play_speed_default))
        // Loading starts true, so bound views show the loading state until something sets it
        // false.
        loading.set(true)
    }
}
