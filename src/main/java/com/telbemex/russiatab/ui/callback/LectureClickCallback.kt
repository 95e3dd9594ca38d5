/*
 * Click contract for lecture rows: opening a lecture or toggling its favorite.
 */
package com.telbemex.russiatab.ui.callback

import android.view.View
import com.telbemex.russiatab.data.Lecture

interface LectureClickCallback {
    fun onClickLecture(lecture: Lecture)

    fun onClickFavorite(view: View, lecture: Lecture)
}
