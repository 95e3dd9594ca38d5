/*
 * Declares no state or methods; it is only a plain ViewModel.
 */
package com.telbemex.russiatab.viewmodel

import android.arch.lifecycle.ViewModel

class SplashViewModel : ViewModel() {
}
