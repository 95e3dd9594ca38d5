package com.telbemex.russiatab.data

import android.arch.lifecycle.LiveData
import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import android.arch.persistence.room.Update

/**
 * Methods not returning LiveData run synchronously, and Room rejects them on the main thread.
 */
@Dao
interface CourseDao {

    /** 데이터베이스 테이블에 접근하는 역할을 하는 객체 */
    /** 테이블의 데이터를 SQL문으로 변환해서 조작해주는 메소드를 갖고 있는 class */

    // list all courses
    @Query("SELECT * FROM course ORDER BY course.course_order ASC, course.course_name ASC")
    fun all(): LiveData<List<Course>>

    // get course by name
    @Query("SELECT * FROM course WHERE course.course_name =:courseName")
    fun get(courseName: String): LiveData<Course>

    // get course count
    @Query("SELECT COUNT(*) FROM course")
    fun courseCount(): Int

    /**
     * On a clash of name or index, the old row is deleted and the new one inserted.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(courseList: List<Course>)

    /**
     * Rows are matched by index, so a Course still at index 0 updates nothing.
     */
    @Update
    fun update(course: Course)

    @Query("DELETE FROM course")
    fun deleteAll()
}
