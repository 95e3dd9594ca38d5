package com.telbemex.russiatab.utils

import android.content.Context
import android.os.Environment
import android.os.StatFs
import java.io.File

/**
 * SD card helpers. The storage roots are the mounted removable volumes the system reports through
 * the app's external files dirs, e.g. "/storage/sd1/Android/data/<package>/files" gives
 * "/storage/sd1".
 */
object SDCardUtils {
    private const val ROOT_FOLDER = "Ielts"

    fun isAvailableSdcard(context: Context): Boolean {
        return getExternalStorageDirectories(context).isNotEmpty()
    }

    fun getExternalStorageDirectories(context: Context): Array<String?> {
        val results = ArrayList<String?>()
        for (dir in context.getExternalFilesDirs(null)) {
            // A volume that is not available is reported as null.
            if (dir != null && Environment.isExternalStorageRemovable(dir)
                    && Environment.MEDIA_MOUNTED == Environment.getExternalStorageState(dir)) {
                results.add(dir.path.split("/Android")[0])
            }
        }
        return results.toTypedArray()
    }

    /** True when the lecture folder "Ielts" exists on the first storage root. */
    fun hasRootFolder(context: Context): Boolean {
        val directories = getExternalStorageDirectories(context)
        return directories.isNotEmpty() && File(directories[0] + File.separator + ROOT_FOLDER).exists()
    }

    fun isNcgExt(path: String): Boolean = path.endsWith(".ncg")

    fun isMs4Ext(path: String): Boolean = path.endsWith(".MS4")

    fun isMp4Ext(path: String): Boolean = path.endsWith(".mp4")

    fun getTotalExternalMemorySize(context: Context): Long {
        val stat = getStatFs(context) ?: return 0L
        return stat.blockCountLong * stat.blockSizeLong
    }

    fun getAvailableExternalMemorySize(context: Context): Long {
        val stat = getStatFs(context) ?: return 0L
        return stat.availableBlocksLong * stat.blockSizeLong
    }

    /** e.g. 3435973837 bytes gives "3.2GB". */
    fun bytesToGigaByte(bytes: Long): String {
        return String.format("%.1fGB", bytes / (1024.0 * 1024.0 * 1024.0))
    }

    private fun getStatFs(context: Context): StatFs? {
        val directories = getExternalStorageDirectories(context)
        return if (directories.isNotEmpty()) StatFs(directories[0]) else null
    }
}
