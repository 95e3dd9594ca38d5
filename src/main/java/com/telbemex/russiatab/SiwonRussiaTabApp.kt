/*
 * Application subclass whose onCreate adds nothing beyond the superclass call.
 */
package com.telbemex.russiatab

import android.app.Application

class SiwonRussiaTabApp : Application() {

    override fun onCreate() {
        super.onCreate()
    }
}
