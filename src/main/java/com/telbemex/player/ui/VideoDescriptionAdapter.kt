/*
 * Gives ExoPlayer's notification manager the title and detail text of one fixed VideoData,
 * whatever player is passed, plus a content intent and no large icon.
 */
package com.telbemex.player.ui

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import com.telbemex.player.data.VideoData

class VideoDescriptionAdapter(private val context: Context,
                              private val videoData: VideoData
): PlayerNotificationManager.MediaDescriptionAdapter {

    override fun getCurrentContentText(player: Player?): String? {
        return videoData.detail
    }

    override fun getCurrentContentTitle(player: Player?): String {
        return videoData.title
    }

    override fun createCurrentContentIntent(player: Player?): PendingIntent? {

        val intent = Intent("com.telbemex.app.blank")

        // With request code 0 and flags 0, an existing matching PendingIntent is returned as is
        // rather than updated.
        return PendingIntent.getActivity(context.applicationContext, 0, intent, 0)
    }

    override fun getCurrentLargeIcon(player: Player?, callback: PlayerNotificationManager.BitmapCallback?): Bitmap? {
        // Returning null and never calling the callback leaves the notification without a large
        // icon.
        return null
    }

}
