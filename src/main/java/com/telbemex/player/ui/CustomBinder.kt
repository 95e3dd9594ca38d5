/*
 * Backs the visibleGone layout attribute: true shows the view, while false sets GONE, which also
 * frees its layout space.
 */
package com.telbemex.player.ui

import android.databinding.BindingAdapter
import android.view.View
import kotlin.jvm.JvmStatic

class CustomBinder {
    companion object {
        @JvmStatic
        @BindingAdapter("visibleGone")
        fun setVisibility(view: View, visible: Boolean) {
            view.visibility =  if (visible) View.VISIBLE else View.GONE
        }
    }
}
