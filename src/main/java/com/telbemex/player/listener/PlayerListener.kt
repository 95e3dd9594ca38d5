/*
 * Callbacks for player state changes: pause, play, end, error, exit, minimize.
 */
package com.telbemex.player.listener

interface PlayerListener {
    fun onPausePlayer()
    fun onPlayPlayer()
    fun onEndPlayer()
    fun onErrorPlayer(msg: String)
    fun onExitPlayer()
    fun onMinimizePlayer()
}
