/*
 * Holds one bindable loading flag for subclasses; it starts true, so loading shows until a
 * subclass calls hideLoading.
 */
package com.telbemex.russiatab.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.databinding.ObservableField

open class BaseViewModel(application: Application) : AndroidViewModel(application) {

    val showLoading = ObservableField<Boolean>()

    init {
        showLoading.set(true)
    }

    fun showLoading(){
        showLoading.set(true)
    }

    fun hideLoading(){
        showLoading.set(false)
    }
}
