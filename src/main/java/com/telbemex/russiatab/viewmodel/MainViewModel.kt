/*
 * Holds bindable toolbar and side-menu state for the main screen; callers change each flag through
 * its show/hide or open/close method.
 */
package com.telbemex.russiatab.viewmodel

import android.arch.lifecycle.ViewModel
import android.databinding.ObservableField

class MainViewModel : ViewModel() {

    val isShowRefreshIcon = ObservableField<Boolean>()
    val isShowMoreIcon = ObservableField<Boolean>()
    val isShowSearchIcon = ObservableField<Boolean>()
    val toolbarTitle = ObservableField<String>()
    val isOpenLeftMenu = ObservableField<Boolean>()

    /**
     * The refresh flag and the toolbar title are not set here, so they read null until set, while
     * the more, search and left-menu flags start false.
     */
    init{
        hideMoreIcon()
        hideSearchIcon()
        closeLeftMenu()
    }

    fun showRefreshIcon(){
        isShowRefreshIcon.set(true);
    }

    fun hideRefreshIcon(){
        isShowRefreshIcon.set(false);
    }


    fun showMoreIcon(){
        isShowMoreIcon.set(true);
    }

    fun hideMoreIcon(){
        isShowMoreIcon.set(false);
    }

    fun showSearchIcon(){
        isShowSearchIcon.set(true);
    }

    fun hideSearchIcon(){
        isShowSearchIcon.set(false);
    }

    fun setToolbarTitle(title : String){
        toolbarTitle.set(title);
    }

    fun openLeftMenu(){
        isOpenLeftMenu.set(true);
    }
    fun closeLeftMenu(){
        isOpenLeftMenu.set(false);
    }

}
