/*
 * Gives lecture screens their course and lecture data from an AppRepository, and holds bindable
 * view flags. Each list takes two calls. A loader such as getLectureList swaps in a LiveData from
 * the repository, and the matching getter returns whichever LiveData the field holds now. The
 * loader must therefore run before the getter's result is observed. Single values and updates pass
 * straight through to the repository without being stored.
 */
package com.telbemex.russiatab.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.databinding.ObservableField
import com.telbemex.russiatab.data.AppRepository
import com.telbemex.russiatab.data.Course
import com.telbemex.russiatab.data.Lecture
import com.telbemex.russiatab.data.SdcardInfo

class LecturesViewModel(application: Application) : AndroidViewModel(application) {

    private val mAppRepository : AppRepository
    private var mCourseListLiveData : LiveData<List<Course>>
    private var mLectureListLiveData : LiveData<List<Lecture>>
    private var mRecentLectureListLiveData : LiveData<List<Lecture>>
    private var mFavoriteLectureListLiveData : LiveData<List<Lecture>>
    private var mSearchLectureLiveData : LiveData<List<Lecture>>

    val showLectureList = ObservableField<Boolean>()
    val showEmptyText = ObservableField<Boolean>()

    val isEmptyLecture = ObservableField<Boolean>();
    val mSearchKeyword = ObservableField<String>();
    val mSearchLectureCnt = ObservableField<Int>();

    private val mSdcardInfo = ObservableField<SdcardInfo>()
    private val mShowSdcardInfo = ObservableField<Boolean>()

    init{
        mAppRepository = AppRepository(application)
        // Each list field starts as an empty MutableLiveData that this class never posts to, so
        // observing it before its loader runs yields nothing.
        mCourseListLiveData = MutableLiveData<List<Course>>()
        mLectureListLiveData = MutableLiveData<List<Lecture>>()
        mRecentLectureListLiveData = MutableLiveData<List<Lecture>>()
        mFavoriteLectureListLiveData = MutableLiveData<List<Lecture>>()
        mSearchLectureLiveData = MutableLiveData<List<Lecture>>()

        // Both view flags start false, so neither the list nor the empty text shows before data
        // arrives.
        showLectureList.set(false)
        showEmptyText.set(false)

        // Starts the search count at 0, so bindings show zero before any search runs.
        mSearchLectureCnt.set(0)
    }

    /**
     * Replaces the field instead of posting into it. An observer attached to the previous LiveData
     * keeps watching that one, so after each call, for example with a new sorting, observe
     * getLectureListLiveData again.
     */
    fun getLectureList(courseName : String, sorting : Int )  {
        mLectureListLiveData = mAppRepository.getLectureList(courseName,sorting)
    }

    fun getLectureListLiveData() : LiveData<List<Lecture>> {
        return mLectureListLiveData
    }

    /**
     * Works like getLectureList: each keyword gives a fresh field, so re-observe after searching.
     */
    fun getSearchLectureList(keyword : String)  {
        mSearchLectureLiveData = mAppRepository.getSearchLectureList(keyword)
    }

    fun getSearchLectureListLiveData() : LiveData<List<Lecture>> {
        return mSearchLectureLiveData
    }

    fun getCourseList(){
        mCourseListLiveData = mAppRepository.courseList

    }

    fun getCourseListLiveData() : LiveData<List<Course>> {
        return mCourseListLiveData
    }

    /**
     * Returns the repository's LiveData directly without keeping it in a field, unlike the list
     * loaders.
     */
    fun getCourse(courseName : String): LiveData<Course> {
       return mAppRepository.getCourse(courseName)
    }

    fun getCompleteLectureCnt(courseName : String): LiveData<Int> {
        return mAppRepository.getCompleteLectureCnt(courseName)
    }

    fun getLectureCnt(): LiveData<Int> {
        return mAppRepository.lectureCnt
    }

    fun updateLecture(lecture: Lecture){
        mAppRepository.updateLecture(lecture)
    }

    fun updateCourse(course: Course){
        mAppRepository.updateCourse(course)
    }

    fun getRecentLectureList(){
        mRecentLectureListLiveData = mAppRepository.recentLectureList
    }

    fun getRecentLectureListLiveData(): LiveData<List<Lecture>> {
        return mRecentLectureListLiveData;
    }

    fun getFavoriteLectureList(){
        mFavoriteLectureListLiveData = mAppRepository.favoriteLectureList
    }

    fun getFavoriteLectureListLiveData(): LiveData<List<Lecture>> {
        return mFavoriteLectureListLiveData;
    }


    fun getSdcardInfo(): SdcardInfo? {
        return mSdcardInfo.get()
    }

    /**
     * Returns null until showSdcardInfo or hideSdcardInfo has run, because init never sets this
     * flag.
     */
    fun isShowSdcardInfo(): Boolean? {
        return mShowSdcardInfo.get()
    }

    fun showSdcardInfo(){
        mShowSdcardInfo.set(true);
    }

    fun hideSdcardInfo(){
        mShowSdcardInfo.set(false);
    }
}
