package com.telbemex.siwonlectureroom.ui.base

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Observer
import android.databinding.DataBindingUtil
import android.databinding.ViewDataBinding
import android.support.annotation.LayoutRes
import android.support.v7.app.AppCompatActivity

open class BaseBindingActivity<T : ViewDataBinding> : AppCompatActivity() {

  private var mViewDataBinding: T? = null

  override fun onPause() {
    super.onPause()
    // Passing 0, 0 suppresses the transition animation whenever this activity is paused.
    overridePendingTransition(0, 0)
  }

  override fun onDestroy() {
    super.onDestroy()
    mViewDataBinding?.unbind()
  }

  protected fun setBinding(@LayoutRes layoutId: Int) {
    mViewDataBinding = DataBindingUtil.setContentView(this, layoutId)
    // Without a lifecycle owner, LiveData used in layout expressions would not refresh the views.
    mViewDataBinding!!.setLifecycleOwner(this)
  }

  protected val binding: T?
    get() = mViewDataBinding

  // Delivers only the first change to the observer, then detaches itself.
  fun <T> LiveData<T>.observeOnce(lifecycleOwner: LifecycleOwner, observer: Observer<T>) {
    val liveData = this
    // Bound to the lifecycle owner, so the observer is also removed when the owner is destroyed
    // before the first change arrives.
    liveData.observe(lifecycleOwner, object : Observer<T> {
      override fun onChanged(t: T?) {
        observer.onChanged(t)
        liveData.removeObserver(this)
      }
    })
  }
}
