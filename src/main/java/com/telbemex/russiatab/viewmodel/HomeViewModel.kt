/*
 * Adds nothing, so it only inherits the loading flag, which starts true.
 */
package com.telbemex.russiatab.viewmodel

import android.app.Application

class HomeViewModel(application: Application) : BaseViewModel(application) {



}
