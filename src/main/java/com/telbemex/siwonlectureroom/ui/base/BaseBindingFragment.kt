/*
 * Gives fragments a data-binding base: setBinding inflates the layout without attaching it, stores
 * the binding with this fragment as its lifecycle owner and returns the root view for
 * onCreateView; binding exposes it, and onDestroyView unbinds it.
 */
package com.telbemex.siwonlectureroom.ui.base

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Observer
import android.databinding.DataBindingUtil
import android.databinding.ViewDataBinding
import android.support.annotation.LayoutRes
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

open class BaseBindingFragment<T : ViewDataBinding> : Fragment() {

  private var mViewDataBinding: T? = null

  override fun onDestroyView() {
    super.onDestroyView()
    mViewDataBinding?.unbind()
  }

  protected fun setBinding(inflater: LayoutInflater, @LayoutRes layoutRes: Int, container: ViewGroup?): View {
    mViewDataBinding = DataBindingUtil.inflate<T>(inflater, layoutRes, container, false)
    mViewDataBinding!!.setLifecycleOwner(this)
    return mViewDataBinding!!.root
  }

  protected val binding: T?
    get() = mViewDataBinding

  // Delivers only the first change to the observer, then detaches itself.
  fun <T> LiveData<T>.observeOnce(observer: Observer<T>) {
    val liveData = this
    // Not tied to any lifecycle, so the observer stays registered until the first change arrives,
    // whatever the fragment's state.
    liveData.observeForever(object : Observer<T> {
      override fun onChanged(t: T?) {
        observer.onChanged(t)
        liveData.removeObserver(this)
      }
    })
  }
}
