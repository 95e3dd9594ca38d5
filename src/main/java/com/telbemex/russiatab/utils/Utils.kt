/*
 * Holds static helpers for the screens: a device check on the build's maker and model strings, a
 * connectivity test, dp-to-pixel conversion, fragment replacement, and builders for a snackbar and
 * dialogs. Each helper is @JvmStatic, so Java code calls it as Utils.method, and none keeps state
 * between calls.
 */
package com.telbemex.russiatab.utils

import android.content.Context
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.os.Build
import android.support.design.widget.Snackbar
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v7.app.AlertDialog
import android.view.View

class Utils {
    companion object {
        /**
         * A Siwon tablet names its maker in the build's manufacturer or model; any other device is
         * refused.
         */
        @JvmStatic
        fun isSiwonTap(context: Context): Boolean {
            // Both comparisons ignore case, so "SIWON" and "Siwon" match too.
            return Build.MANUFACTURER.contains("siwon", true) || Build.MODEL.contains("siwon", true)
        }

        @JvmStatic
        fun isNetworkAvailable(context: Context): Boolean {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // With no active network, activeNetworkInfo is null, and the == true comparison turns
            // that into false.
            return manager.activeNetworkInfo?.isConnected == true
        }

        @JvmStatic
        fun convertDpToPixels(context: Context, dp: Float): Float {
            // For example, 16 dp on a display with density 2.0 gives 32 px.
            return dp * context.resources.displayMetrics.density
        }

        @JvmStatic
        fun replaceFragment(fragmentManager: FragmentManager, fragment: Fragment, containerId: Int, tag: String, addToBackStack: Boolean) {
            val transaction = fragmentManager.beginTransaction().replace(containerId, fragment, tag)
            // The tag is also the back-stack entry name, so popping the back stack by that name
            // returns to the state before this replace.
            if (addToBackStack) transaction.addToBackStack(tag)
            // commit() runs later on the main thread and throws IllegalStateException if called
            // after the activity has saved its state.
            transaction.commit()
        }

        @JvmStatic
        fun showSnackBar(view: View, message: String) {
            Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show()
        }

        // A dialog with one button; it can only be closed through that button.
        @JvmStatic
        fun showConfirmDialog(context: Context, title: String, message: String, btnText: String, listener: DialogInterface.OnClickListener?): AlertDialog {
            return AlertDialog.Builder(context).apply {
                // An empty title leaves the dialog without a title area instead of showing a blank
                // one.
                if (title.isNotEmpty()) setTitle(title)
                setMessage(message)
                setPositiveButton(btnText, listener)
                setCancelable(false)
            }.show()
        }

        // A dialog with two buttons that stays until one of them is pressed.
        @JvmStatic
        fun showAlertDialogFix(context: Context, title: String, message: String, positiveBtnText: String, negativeBtnText: String,
                               positiveListener: DialogInterface.OnClickListener, negativeListener: DialogInterface.OnClickListener,
                               dismissListener: DialogInterface.OnDismissListener): AlertDialog {
            return AlertDialog.Builder(context).apply {
                setTitle(title)
                setMessage(message)
                setPositiveButton(positiveBtnText, positiveListener)
                setNegativeButton(negativeBtnText, negativeListener)
                // Pressing either button dismisses the dialog, so the dismiss listener runs after
                // that button's listener.
                setOnDismissListener(dismissListener)
                setCancelable(false)
            }.show()
        }
    }
}
