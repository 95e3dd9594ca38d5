/*
 * Shows a two-level browser inside one fragment: a list of courses, then the lectures of the
 * chosen course, each in its own RecyclerView. Adapters and their click callbacks are built in
 * onCreate, the binding is filled in onViewCreated, and the course list is always shown first.
 * Each display method sets binding fields, asks the view model to load data and observes the
 * matching LiveData. The observers fill the adapter and set showLectureList, and that flag decides
 * what back and refresh do. Observers are removed before moving to a course's lectures, on refresh
 * and in onDestroy.
 */
package com.telbemex.russiatab.ui

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.telbemex.russiatab.R
import com.telbemex.russiatab.data.Course
import com.telbemex.russiatab.data.Lecture
import com.telbemex.russiatab.data.SdcardInfo
import com.telbemex.russiatab.databinding.FragmentLecturesBinding
import com.telbemex.russiatab.ui.adapter.CourseListAdapter
import com.telbemex.russiatab.ui.adapter.LectureListAdapter
import com.telbemex.russiatab.ui.callback.CourseClickCallback
import com.telbemex.russiatab.ui.callback.LectureClickCallback
import com.telbemex.russiatab.utils.Logger
import com.telbemex.russiatab.utils.PrefManager
import com.telbemex.russiatab.utils.Utils
import com.telbemex.siwonlectureroom.ui.base.BaseLecturesFragment

class LecturesFragment : BaseLecturesFragment<FragmentLecturesBinding>(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before any view exists, so the adapters and mSdcardInfo are ready when initView
        // binds them.
        initData()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return setBinding(inflater, R.layout.fragment_lectures, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        // Always opens at course level, whatever mCurCourse held before the view was recreated.
        displayCourseList()
    }

    override fun onDestroy() {
        super.onDestroy()
        removeObserver()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> onClickBackBtn()
        }
    }

    private var mCurCourseName: String? = null
    /**
     * Set when a course is clicked; refreshPage and isLecture use its name to reload that course's
     * lectures.
     */
    private var mCurCourse: Course? = null
    /**
     * Sort order read from preferences and passed to getLectureList; initView and refreshPage
     * reload it.
     */
    private var mSortingIndex: Int = 0

    /**
     * At lecture level back returns to the courses, at course level it leaves for the SD card
     * screen; a null flag does nothing.
     */
    fun onClickBackBtn() {
        mViewModel.showLectureList.get()?.let {
            if (it) displayCourseList() else showSDCardFragment()
        }
    }

    /**
     * Re-reads the sort preference so a changed order takes effect, and removes the observers
     * before the lecture list is observed again.
     */
    fun refreshPage() {
        mViewModel.showLectureList.get()?.let {
            if (it) {
                mCurCourse?.courseName?.let { courseName ->
                    binding?.let {
                        mSortingIndex = PrefManager(it.root.context).getSortLecture()
                        removeObserver()
                        displayLectureList(courseName)
                    }
                }
            } else displayCourseList()
        }
    }

    /**
     * True only when the lecture list is shown, a course is selected and the binding exists, the
     * same conditions refreshPage needs to reload lectures.
     */
    fun isLecture(): Boolean {
        mViewModel.showLectureList.get()?.let {
            return if (it) mCurCourse?.courseName != null && binding != null
            else false
        } ?: return false
    }

    private fun initData() {
        arguments?.apply {
            // Filled by newInstance; null if the fragment was created without arguments.
            mSdcardInfo = getParcelable(PARAMS_SDCARD_INFO)
        }

        mCourseListAdapter = CourseListAdapter(object : CourseClickCallback {
            override fun onClick(course: Course) {
                // Detaches the course observer first, so a later course-list update cannot set
                // showLectureList back to false while lectures are shown.
                removeObserver()
                mCurCourse = course
                displayLectureList(course.courseName)
            }
        })

        mCourseListAdapter?.apply { setHasStableIds(true) }

        mLectureListAdapter = LectureListAdapter(object : LectureClickCallback {
            override fun onClickFavorite(view: View, lecture: Lecture) {
                // Toggles from the lecture's current state and marks the view at once, before the
                // update is stored.
                val isLike = !lecture.isFavorite
                view.isSelected = isLike
                updateFavoriteDate(lecture, isLike)

                if (isLike) Utils.showSnackBar(view.rootView, getString(R.string.alert_favorite_on))
                else Utils.showSnackBar(view.rootView, getString(R.string.alert_favorite_off))
            }

            override fun onClickLecture(lecture: Lecture) {
                startPlayer(lecture)
            }
        }, LectureListAdapter.TYPE_LECTURE)

        mLectureListAdapter?.apply { setHasStableIds(true) }
    }

    private var mLectureListAdapter: LectureListAdapter? = null
    private var mCourseListAdapter: CourseListAdapter? = null
    private var mSdcardInfo: SdcardInfo? = null

    private fun initView() {
        Logger.d("IeltsDev", "InitView")

        binding?.apply {
            clickListener = this@LecturesFragment
            curCourse = mCurCourseName
            lecturesViewModel = mViewModel
            sdcardInfo = mSdcardInfo

            mSortingIndex = PrefManager(root.context).getSortLecture()
        }
    }

    private fun removeObserver() {
        if (mViewModel.getCourseListLiveData().hasActiveObservers())
            mViewModel.getCourseListLiveData().removeObserver(mCourseListObserver)
        if (mViewModel.getLectureListLiveData().hasActiveObservers())
            mViewModel.getLectureListLiveData().removeObserver(mLectureListObserver)
    }

    /**
     * 카테고리, 강의 리스트 분기
     */
    private fun displayCourseList() {
        // An empty course name marks the course level; displayLectureList puts the course name
        // here.
        binding?.curCourse = ""
        binding?.tvInfo?.visibility = View.VISIBLE
        binding?.tvInfoLecture?.visibility = View.GONE
        binding?.rvCourses?.apply { adapter = mCourseListAdapter }
        // The load is requested first and its result arrives through the observer registered next,
        // tied to the fragment's lifecycle.
        mViewModel.getCourseList()
        mViewModel.getCourseListLiveData().observe(this@LecturesFragment, mCourseListObserver)
    }

    private fun displayLectureList(courseName: String) {
        binding?.curCourse = courseName
        binding?.tvInfo?.visibility = View.GONE
        binding?.tvInfoLecture?.visibility = View.VISIBLE
        binding?.rvLectures?.apply { adapter = mLectureListAdapter }
        mViewModel.getLectureList(courseName, mSortingIndex)
        mViewModel.getLectureListLiveData().observe(this@LecturesFragment, mLectureListObserver)
    }

    private val mCourseListObserver = object : Observer<List<Course>> {
        override fun onChanged(list: List<Course>?) {
            // Null or empty results are ignored, so the flag and the list stay at their previous
            // level.
            if (list?.isNotEmpty() == true) {
                mCourseListAdapter?.apply { setCourseList(list) }
                mViewModel.showLectureList.set(false)
            }
        }
    }

    private val mLectureListObserver = object : Observer<List<Lecture>> {
        override fun onChanged(list: List<Lecture>?) {
            // A course with no lectures leaves showLectureList unchanged, so the screen does not
            // switch to the lecture level.
            if (list?.isNotEmpty() == true) {
                mLectureListAdapter?.apply { setLectureList(list) }
                mViewModel.showLectureList.set(true)
            }
        }
    }

    companion object {
        const val TAG = "LecturesFragment"
        const val PARAMS_SDCARD_INFO = "sdcard_info"

        /**
         * Puts the SdcardInfo into the arguments Bundle, and initData reads it back under the same
         * key.
         */
        fun newInstance(sdcardInfo: SdcardInfo): LecturesFragment =
                LecturesFragment().apply {
                    arguments = Bundle().apply {
                        putParcelable(PARAMS_SDCARD_INFO, sdcardInfo)
                    }
                }
    }
}
