/*
 * Lets the user search lectures by keyword, list the matches, mark favorites and open a player for
 * a chosen lecture. A search action on the keyboard hides the keyboard, starts the query in
 * LecturesViewModel and attaches one shared observer. That observer fills the adapter and switches
 * the view model's list, empty-text and count fields. The observer is detached before a favorite
 * change and on destroy. It is reattached only by a new search or by a player result. When the
 * player returns, the lecture's watched percentage and then its course's progress are saved.
 */
package com.telbemex.russiatab.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import com.telbemex.player.data.VideoData
import com.telbemex.russiatab.R
import com.telbemex.russiatab.data.Course
import com.telbemex.russiatab.data.Lecture
import com.telbemex.russiatab.databinding.ActivitySearchBinding
import com.telbemex.russiatab.ui.adapter.LectureListAdapter
import com.telbemex.russiatab.ui.callback.LectureClickCallback
import com.telbemex.russiatab.utils.Utils
import com.telbemex.russiatab.viewmodel.LecturesViewModel
import com.telbemex.siwonlectureroom.ui.base.BaseBindingActivity

import java.sql.Date

class SearchActivity : BaseBindingActivity<ActivitySearchBinding>(), View.OnClickListener {
    /**
     * Assigned in init, which onCreate calls. onDestroy and onActivityResult read it, so init must
     * run first.
     */
    private lateinit var mViewModel: LecturesViewModel

    private var mLectureListAdapter: LectureListAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setBinding(R.layout.activity_search)
        init()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_top_back -> finish()
            R.id.iv_close -> finish()
            else -> { }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        removeObserver()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //Player 종료시
        if (resultCode == RESULT_OK && requestCode == PLAYER_REQUEST_CODE && data != null) {
            val lecture = data.getParcelableExtra<Lecture>("video_info")
            if (lecture != null) {
                // Observation resumes here because clicking a favorite may have detached the
                // observer. The lecture comes back as a direct extra, while startPlayer sends it
                // inside a nested Bundle.
                mViewModel.getSearchLectureListLiveData().observe(this, mLectureListObserver )
                updateCurPosition(lecture)
            }
        }
    }

    private fun init() {
        mViewModel = ViewModelProviders.of(this).get(LecturesViewModel::class.java)
        binding?.let {
            it.clickListener = this
            it.lecturesViewModel = mViewModel
            it.etSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(textView: TextView?, actionId: Int, keyEvent: KeyEvent?): Boolean {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        // A null keyword skips the search. The listener still returns true, so it
                        // consumes every editor action, not only search.
                        mViewModel.mSearchKeyword.get()?.let { keyword ->
                            hideKeyboard(textView!!)
                            displayLectureList(keyword)
                        }
                    }
                    return true
                }
            })
        }

        mLectureListAdapter = LectureListAdapter(object : LectureClickCallback {
            override fun onClickFavorite(view: View, lecture: Lecture) {
                removeObserver()
                // The new state is the inverse of the lecture's stored flag, not of the view's
                // current selection.
                view.isSelected = !lecture.isFavorite
                updateFavoriteDate(lecture, view.isSelected)
                if (view.isSelected) Utils.showSnackBar(view.rootView, getString(R.string.alert_favorite_on))
                else Utils.showSnackBar(view.rootView, getString(R.string.alert_favorite_off))
            }

            override fun onClickLecture(lecture: Lecture) {
                startPlayer(lecture)
            }
        }, LectureListAdapter.TYPE_LECTURE)
    }

    private val mLectureListObserver = object :Observer<List<Lecture>>{
        override fun onChanged(list: List<Lecture>?) {
            list?.let { lectureList ->
                mLectureListAdapter?.setLectureList(ArrayList())
                if (lectureList.isNotEmpty()) {
                    mLectureListAdapter?.setLectureList(lectureList)
                    mViewModel.showLectureList.set(true)
                    mViewModel.showEmptyText.set(false)
                    mViewModel.mSearchLectureCnt.set(lectureList.size)
                } else {
                    mViewModel.showLectureList.set(false)
                    mViewModel.showEmptyText.set(true)
                    mViewModel.mSearchLectureCnt.set(0)
                }
            }
        }
    }

    private fun removeObserver() {
        // Removal is skipped when the LiveData reports no active observers.
        if (mViewModel.getSearchLectureListLiveData().hasActiveObservers()) {
            mViewModel.getSearchLectureListLiveData().removeObserver(mLectureListObserver)
        }
    }

    private fun displayLectureList(keyword: String) {
        // An empty keyword does nothing and leaves the previous results in place.
        if (keyword.length > 0) {
            binding?.let {
                it.rvLectures?.adapter = mLectureListAdapter
            }
            // The observer is detached, the query started and the observer attached again, so the
            // same instance is not left registered from an earlier search.
            removeObserver()
            mViewModel.getSearchLectureList(keyword)
            mViewModel.getSearchLectureListLiveData().observe(this, mLectureListObserver)
        }
    }

    internal fun updateCourse(course: Course) {
        mViewModel.updateCourse(course)
    }

    private fun updateCourseProgress(courseName: String) {
        // The course is looked up by name, and then the completed-lecture count for that same
        // name. The new progress is completed divided by total, times 100, truncated: 3 of 8 gives
        // 37.5, stored as 37. The course is written only when this value differs from the stored
        // one.
        mViewModel.getCourse(courseName).observeOnce(this, Observer<Course> { course ->
            course?.let {
                mViewModel.getCompleteLectureCnt(courseName).observeOnce(this@SearchActivity, Observer<Int> { completeCnt ->
                    completeCnt?.let { lectureCnt->
                        val progress = (lectureCnt.toFloat() / course.lectureCnt.toFloat() * 100f).toInt()
                        if (course.courseProgress != progress) {
                            course.courseProgress = progress
                            updateCourse(course)
                        }
                    }

                })

            }
        })
    }

    private fun updateCurPosition(lecture: Lecture) {

        // Anything above 99 percent counts as finished. 594 of 600 seconds gives 99.0, stored as
        // 99, while 597 gives 99.5, stored as 100.
        var progress = (lecture.lectureCurTime.toFloat() / lecture.lectureTotalTime.toFloat()) * 100
        if (progress > 99f) progress = 100f
        lecture.apply {
            lectureProgress = if (progress > 99f) 100 else progress.toInt()
            updateLecture(this)
        }
    }

    private fun startPlayer(lecture: Lecture) {
        val intent = Intent(this, PlayerActivity::class.java)
        val videoArgs = Bundle()
        // The bundle is given this class loader so the parceled Lecture can be read back out of
        // it.
        videoArgs.classLoader = VideoData::class.java.classLoader
        videoArgs.putParcelable("video_info", lecture)
        intent.putExtra("video_info", videoArgs)
        startActivityForResult(intent, PLAYER_REQUEST_CODE)
    }

    private fun updateLecture(lecture: Lecture) {
        mViewModel.updateLecture(lecture)
        // Course progress is recalculated after every lecture update, because it depends on how
        // many lectures are complete.
        updateCourseProgress(lecture.courseName)
    }

    private fun updateFavoriteDate(lecture: Lecture, favorite: Boolean) {
        lecture.isFavorite = favorite
        // The date is stamped both when a favorite is set and when it is cleared.
        lecture.favoriteDate = Date(System.currentTimeMillis())
        mViewModel.updateLecture(lecture)
    }

    private fun hideKeyboard(view: View) {
        val imm = view.context.applicationContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    companion object {
        /**
         * onActivityResult checks for this request code before it reads the returned lecture.
         */
        const val PLAYER_REQUEST_CODE = 7777
    }
}
