package com.telbemex.player.utils

import android.util.Log
import kotlin.jvm.JvmStatic

class Logger {
    companion object {
        /**
         * Debug line through android.util.Log under the caller's tag.
         */
        @JvmStatic
        fun d(tag: String, message: String) {
            Log.d(tag, message)
        }
    }
}
