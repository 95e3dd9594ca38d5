/*
 * Loads SD card details through AppRepository and exposes them as bindable flags plus a LiveData.
 * getSdcardInfo must run before getSdcardInfoLiveData is observed, because it replaces the
 * LiveData. setSdcardInfo stores the details and turns on the info flag together. The inherited
 * loading flag starts true and is not changed here.
 */
package com.telbemex.russiatab.viewmodel

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.content.Context
import android.databinding.ObservableField
import com.telbemex.russiatab.data.AppRepository
import com.telbemex.russiatab.data.SdcardInfo

class SDCardViewModel(application: Application) : BaseViewModel(application) {

    private val mAppRepository : AppRepository

    var mSdcardInfo = ObservableField<SdcardInfo>()
    var mShowSdcardInfo = ObservableField<Boolean>()
    var mShowEmptySdcardMsg = ObservableField<Boolean>()
    var mSDCardInfoLiveData = MutableLiveData<SdcardInfo>()

    init{
        mAppRepository = AppRepository(application)
        mShowSdcardInfo.set(false)
        mShowEmptySdcardMsg.set(false)
    }

    fun getSdcardInfo(context: Context){
        // Swaps out the initial empty MutableLiveData, so an observer on that earlier object never
        // receives this result.
        mSDCardInfoLiveData = mAppRepository.getSDCardInfo(context)
    }

    fun getSdcardInfoLiveData(): MutableLiveData<SdcardInfo> {
        return mSDCardInfoLiveData
    }

    fun setSdcardInfo(sdcardInfo: SdcardInfo){
        mShowSdcardInfo.set(true)
        mSdcardInfo.set(sdcardInfo)
    }

    fun showEmptySdcardMsg(){
        mShowEmptySdcardMsg.set(true)
    }

}
