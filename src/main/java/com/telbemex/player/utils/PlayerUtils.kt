package com.telbemex.player.utils

import android.app.AlertDialog
import android.content.ContentResolver
import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.provider.MediaStore

class PlayerUtils {
    companion object {
        // Returns the local file path for a file or content URI, or an empty string if it can't be resolved
        @JvmStatic
        fun getFilePathFromContentUri(contentResolver: ContentResolver, videoUri: Uri?): String {
            // A null URI or one with no scheme resolves to an empty string.
            val path =
                if (videoUri != null && videoUri.scheme != null) {
                    // Any scheme containing "file" is treated as a direct file path, with no
                    // content resolver lookup.
                    if (videoUri.scheme!!.contains("file")) {
                        videoUri.path ?: ""
                    } else {
                        // Other schemes, such as content, are looked up through the MediaStore
                        // DATA column, and only the first row is read.
                        val filePathColumn = arrayOf(MediaStore.Images.Media.DATA)
                        val cursor = contentResolver.query(videoUri, filePathColumn, null, null, null)
                        var data = ""
                        // If the query returns no cursor, no row, no DATA column or a null value,
                        // the result stays an empty string. use closes the cursor even on a throw.
                        cursor?.use {
                            val index = cursor.getColumnIndex(filePathColumn[0])
                            if (cursor.moveToFirst() && index >= 0) {
                                data = cursor.getString(index) ?: ""
                            }
                        }
                        data
                    }
                } else {
                    ""
                }
            return path
        }

        @JvmStatic
        fun showAlertDialog(context: Context, msg: String, btnText: String, listener: DialogInterface.OnClickListener, isCancelable: Boolean): AlertDialog {
            // The dialog is returned already shown, so the caller can dismiss it later.
            return AlertDialog.Builder(context).apply {
                setMessage(msg)
                setPositiveButton(btnText, listener)
            }.create().apply {
                setCancelable(isCancelable)
                show()
            }
        }

        @JvmStatic
        fun showConfirmDialog(context: Context, msg: String, positiveBtnText: String, positiveBtnListener: DialogInterface.OnClickListener, negativeBtnText: String, negativeBtnListener: DialogInterface.OnClickListener, isCancelable: Boolean) {
            AlertDialog.Builder(context).apply {
                setMessage(msg)
                setPositiveButton(positiveBtnText, positiveBtnListener)
                setNegativeButton(negativeBtnText, negativeBtnListener)
            }.create().apply {
                setCancelable(isCancelable)
                show()
            }
        }
    }
}
