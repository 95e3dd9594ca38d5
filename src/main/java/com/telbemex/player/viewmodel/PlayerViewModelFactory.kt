/*
 * Lets a ViewModelProvider build PlayerViewModel with the application and listener it needs.
 */
package com.telbemex.player.viewmodel

import android.app.Application
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider

import com.telbemex.player.listener.PlayerListener

class PlayerViewModelFactory(private val application: Application, private val playerListener: PlayerListener) : ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Every model this factory creates gets the same application and listener.
        return PlayerViewModel(application, playerListener) as T
    }
}
