/*
 * Reads and writes the chosen lecture sort index in a private SharedPreferences file. Each call
 * reopens that file by name. Writes use apply, which commits to disk asynchronously.
 */
package com.telbemex.russiatab.utils

import android.content.Context

class PrefManager(private val context: Context) {

    companion object {
        private const val PREF_FILENAME = "com.telbemex.ieltstab"
        private const val PREF_SORT_LECTURE = "sort_lecture"
    }

    fun clearAll() {
        // Clears every key in this preferences file, not only the sort index.
        val pref = context.getSharedPreferences(PREF_FILENAME, Context.MODE_PRIVATE)
        pref.edit().let {
            it.clear()
            it.apply()
        }
    }

    fun getSortLecture(): Int {
        val pref = context.getSharedPreferences(PREF_FILENAME, Context.MODE_PRIVATE)
        // Returns 0 when no sort index has been stored yet.
        return pref.getInt(PREF_SORT_LECTURE, 0)
    }

    fun setSortLecture(sortIndex: Int) {
        val pref = context.getSharedPreferences(PREF_FILENAME, Context.MODE_PRIVATE)
        pref.edit().putInt(PREF_SORT_LECTURE, sortIndex).apply()
    }
}
