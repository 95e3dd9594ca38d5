/*
 * Maps a storage directory tree into course and lecture rows and serves them back as LiveData from
 * the DAOs that AppDatabase provides. initSdCardData walks folders recursively, turning each
 * qualifying folder into a Course and each protected video file into a Lecture, and inserts each
 * folder's batch while blocking the caller. Updates are started on GlobalScope and not awaited, so
 * callers return before the write finishes. getSDCardInfo returns its LiveData at once and posts
 * the storage summary later from a coroutine.
 */
package com.telbemex.russiatab.data

import android.app.Application
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.content.Context

import com.telbemex.russiatab.ui.MainActivity
import com.telbemex.russiatab.utils.SDCardUtils

import java.io.File
import java.io.FilenameFilter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class AppRepository(application: Application) {
    private val mCourseDao: CourseDao
    private val mLectureDao: LectureDao

    init {
        val db = AppDatabase.getInstance(application)
        mCourseDao = db.courseDao()
        mLectureDao = db.lectureDao()
    }

    /**
     * A getter, so each read calls the DAO again and returns a new LiveData instead of a shared
     * one.
     */
    val courseList: LiveData<List<Course>>
        get() = mCourseDao.all()

    fun getCourse(courseName: String): LiveData<Course> {
        return mCourseDao.get(courseName)
    }

    /**
     * Any sorting value other than SORT_RECOMMEND or SORT_ASC falls through to descending order.
     */
    fun getLectureList(courseName: String, sorting: Int): LiveData<List<Lecture>> {
        return when (sorting) {
            MainActivity.SORT_RECOMMEND -> mLectureDao.listOrderByRecommend(courseName)
            MainActivity.SORT_ASC -> mLectureDao.listOrderByASC(courseName)
            else -> mLectureDao.listOrderByDESC(courseName)
        }
    }

    fun getSearchLectureList(keyword: String): LiveData<List<Lecture>> {
        return mLectureDao.searchLectureList(keyword)
    }

    val lectureCnt: LiveData<Int>
        get() = mLectureDao.count()

    fun getCompleteLectureCnt(courseName: String): LiveData<Int> {
        return mLectureDao.completeListCount(courseName)
    }

    // Used space on the external storage
    private fun getLectureSize(context: Context): String {
        // The result is total minus available space on the volume, not the size of the lecture
        // files alone.
        val usedSize = SDCardUtils.getTotalExternalMemorySize(context) - SDCardUtils.getAvailableExternalMemorySize(context)
        return SDCardUtils.bytesToGigaByte(usedSize)
    }

    val recentLectureList: LiveData<List<Lecture>>
        get() = mLectureDao.recentList()

    val favoriteLectureList: LiveData<List<Lecture>>
        get() = mLectureDao.favoriteList()

    fun updateCourse(course: Course) {
        // The Deferred is not kept, so the method returns before the update is done and callers
        // cannot wait on it.
        GlobalScope.async {
            mCourseDao.update(course)
        }
    }

    fun updateLecture(lecture: Lecture) {
        GlobalScope.async {
            mLectureDao.update(lecture)
        }
    }

    /**
     * A directory becomes a course only if it directly holds at least one .ncg or .MS4 file, and
     * only such directories are descended into. A folder holding only subfolders is skipped
     * together with everything below it. Each call inserts its own batch at the end, so a child
     * folder's rows are written before its parent's.
     */
    fun initSdCardData(sdcardPath: String) {
        val courseList: MutableList<Course> = ArrayList()
        val lectureList: MutableList<Lecture> = ArrayList()
        val dir = File(sdcardPath)

        if (dir.exists()) {
            for (f in dir.listFiles() ?: emptyArray<File>()) {
                if (f.isDirectory && f.listFiles(LectureCntFilter()).size > 0) {
                    val originTitle = f.name
                    var title = originTitle
                    var order = 0

                    if (originTitle.contains(".")) {
                        // Course order is the numeric prefix plus one: "03.Math" gives order 4 and
                        // title "Math". A name without a dot keeps order 0.
                        order = getOrder(originTitle) + 1
                        title = getName(originTitle)
                    }

                    courseList.add(
                            Course(
                                    order,
                                    title,
                                    f.absolutePath + ".jpg",
                                    f.listFiles(LectureCntFilter()).size,
                                    0
                            )
                    )

                    initSdCardData(f.absolutePath)
                } else if (f.isFile) {
                    val fPath = f.absolutePath
                    // The tag is the parent folder's name with its numeric prefix removed by
                    // getName. A parent name without a dot is returned unchanged.
                    var tag = f.parentFile.name
                    if (f.name.contains(".")) {
                        tag = getName(tag)
                    }
                    when {
                        SDCardUtils.isNcgExt(fPath) -> {
                            val fileName = f.name
                            // The name must contain ".mp4.ncg". Otherwise lastIndexOf gives -1 and
                            // the substring call throws.
                            val fileEndIndex = fileName.lastIndexOf(".mp4.ncg")
                            val originTitle = f.name.substring(0, fileEndIndex)
                            var order = 0
                            var title = originTitle

                            if (originTitle.contains(".")) {
                                // NCG lectures keep the prefix as is: "02.Intro.mp4.ncg" gives
                                // order 2 and title "Intro".
                                order = getOrder(originTitle)
                                title = getName(originTitle)
                            }

                            lectureList.add(
                                    Lecture(
                                            order,
                                            title,
                                            f.parent + ".jpg",
                                            f.absolutePath,
                                            null,
                                            0L,
                                            0L,
                                            0,
                                            false,
                                            tag
                                    )
                            )
                        }
                        SDCardUtils.isMs4Ext(fPath) -> {
                            val fileName = f.name
                            val fileEndIndex = fileName.lastIndexOf(".mp4.MS4")
                            // 파일이름 자르기
                            val originTitle = f.name.substring(0, fileEndIndex)
                            var order = 0
                            var title = originTitle

                            if (originTitle.contains(".")) {
                                // MS4 lectures add one to the prefix, so "02.Intro.mp4.MS4" gives
                                // order 3.
                                order = getOrder(originTitle) + 1
                                title = getName(originTitle)
                            }

                            lectureList.add(
                                    Lecture(
                                            order,
                                            title,
                                            f.parent + ".jpg",
                                            f.absolutePath,
                                            null,
                                            0L,
                                            0L,
                                            0,
                                            false,
                                            tag
                                    )
                            )
                        }
                        SDCardUtils.isMp4Ext(fPath) -> {

                        }
                    }
                }
            }
        }

        if (!courseList.isEmpty()) {
            insertAllCourse(courseList)
        }

        if (!lectureList.isEmpty()) {
            insertAllLecture(lectureList)
        }
    }

    /**
     * The returned LiveData starts empty. It later receives either null or one SdcardInfo posted
     * from the coroutine.
     */
    fun getSDCardInfo(context: Context): MutableLiveData<SdcardInfo> {
        val sDCardInfoLiveData = MutableLiveData<SdcardInfo>()
        if (SDCardUtils.isAvailableSdcard(context)) {
            var sdPath = ""
            var courseCnt = 0
            var lectureCount = 0
            val directories = SDCardUtils.getExternalStorageDirectories(context)
            if (directories.isNotEmpty()) {
                // The last available storage directory is taken as the SD card path
                for (path in directories) {
                    if (path != null) {
                        // The last non-null entry wins. If every entry is null, the path stays
                        // empty.
                        sdPath = path
                    }
                }
                GlobalScope.launch {
                    // The two counts run one after the other, because each async is awaited before
                    // the next starts.
                    courseCnt = async { mCourseDao.courseCount() }.await()
                    lectureCount = async { mLectureDao.lectureCount() }.await()
                    // getLectureSize runs here on the coroutine's background thread, not on the
                    // caller's thread.
                    sDCardInfoLiveData.postValue(
                            SdcardInfo(sdPath, courseCnt, lectureCount, getLectureSize(context))
                    )
                }
            } else {
                sDCardInfoLiveData.postValue(null)
            }
        } else {
            sDCardInfoLiveData.postValue(null)
        }
        return sDCardInfoLiveData
    }

    private fun insertAllCourse(courseList: List<Course>) {
        // runBlocking holds the calling thread until the IO dispatcher finishes the insert, so
        // initSdCardData is synchronous.
        runBlocking(Dispatchers.IO) {
            mCourseDao.insertAll(courseList)
        }
    }

    private fun insertAllLecture(lectureList: List<Lecture>) {
        runBlocking(Dispatchers.IO) {
            mLectureDao.insertAll(lectureList)
        }
    }

    private fun getOrder(lecture: String): Int {
        // The string is split on dots, and Kotlin drops trailing empty parts, so "1." yields ["1"]
        // and order 0.
        val splitStr = lecture.split("\\.".toRegex()).toTypedArray()
        var order = 0
        if (!(splitStr.isEmpty() || splitStr.size <= 1)) {
            order = try {
                // A non-numeric prefix such as "ab.cd" throws NumberFormatException, which is
                // turned into 0.
                splitStr[0].toInt()
            } catch (ex: NumberFormatException) {
                0
            }
        }
        return order
    }

    private fun getName(lecture: String): String {
        val splitStr = lecture.split("\\.".toRegex()).toTypedArray()
        return if (splitStr.isEmpty() || splitStr.size <= 1) {
            lecture
        } else {
            // Only the second dot-separated part is returned: "01.Part.One" gives "Part".
            splitStr[1]
        }
    }

    fun deleteAllCourse() {
        // The DAO is called directly on the caller's thread, unlike the update methods.
        mCourseDao.deleteAll()
    }

    fun deleteAllLecture() {
        mLectureDao.deleteAll()
    }

    private inner class LectureCntFilter : FilenameFilter {
        override fun accept(dir: File, filename: String): Boolean {
            // The match is case-sensitive, so ".NCG" or ".ms4" are not counted.
            return filename.endsWith(".ncg") || filename.endsWith(".MS4")
        }
    }
}
