/*
 * Adds lecture and course actions to binding fragments, all through a LecturesViewModel obtained
 * in onCreate, so its members must not run before then. Saving a lecture also recomputes its
 * course's progress from two one-shot queries, while other members open the player or SD card
 * screen through the hosting activity, or stamp a favorite change.
 */
package com.telbemex.siwonlectureroom.ui.base

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.databinding.ViewDataBinding
import android.os.Bundle
import com.telbemex.player.data.VideoData
import com.telbemex.russiatab.data.Course
import com.telbemex.russiatab.data.Lecture
import com.telbemex.russiatab.ui.MainActivity
import com.telbemex.russiatab.ui.PlayerActivity
import com.telbemex.russiatab.viewmodel.LecturesViewModel
import java.sql.Date

open class BaseLecturesFragment<T : ViewDataBinding> : BaseBindingFragment<T>() {
  lateinit var mViewModel: LecturesViewModel

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    mViewModel = ViewModelProviders.of(this).get(LecturesViewModel::class.java)
  }

  internal fun updateCourse(course: Course) {
    mViewModel.updateCourse(course)
  }

  private fun updateCourseProgress(courseName: String) {
    // One-shot reads nested in order: the course first, then its completed count; a null at either
    // step leaves the progress as it is.
    mViewModel.getCourse(courseName).observeOnce(Observer { course ->
      if (course != null) {
        mViewModel.getCompleteLectureCnt(courseName).observeOnce(Observer { completeLectureCnt ->
          if (completeLectureCnt != null) {
            // Example: 3 of 8 lectures complete gives 37.5, stored as 37, and the course is saved
            // only when that value differs.
            val progress = completeLectureCnt.toFloat() / course.lectureCnt * 100
            if (course.courseProgress != progress.toInt()) {
              course.courseProgress = progress.toInt()
              updateCourse(course)
            }
          }
        })
      }
    })
  }

  fun updateLecture(lecture: Lecture) {
    mViewModel.updateLecture(lecture)
    updateCourseProgress(lecture.courseName)
  }


  fun showSDCardFragment() {
    val activity = activity
    if (activity != null && activity is MainActivity) {
      activity.showSDCardFragment()
    }
  }

  fun startPlayer(lecture: Lecture) {
    val activity = activity
    if (activity != null) {
      val intent = Intent(activity, PlayerActivity::class.java)
      val bundle = Bundle()
      // The bundle is given this class loader so the Parcelable lecture can be read back out of
      // it.
      bundle.classLoader = VideoData::class.java.classLoader
      bundle.putParcelable("video_info", lecture)
      intent.putExtra("video_info", bundle)
      activity.startActivityForResult(intent, MainActivity.PLAYER_REQUEST_CODE)
    }
  }

  fun updateFavoriteDate(lecture: Lecture, isFavorite: Boolean) {
    lecture.isFavorite = isFavorite
    // Stamped with the current time whether the lecture is being marked or unmarked.
    lecture.favoriteDate = Date(System.currentTimeMillis())
    mViewModel.updateLecture(lecture)
  }
}
