/*
 * Declares the Room queries on the lecture table: lists for one course in three orders, lists of
 * favorites, recent lectures and name matches, total and completed counts, and bulk insert, update
 * and delete-all. Queries that return LiveData are observed by callers and emit again when the
 * table changes. Queries that return a plain Int run at once, so Room by default refuses them on
 * the main thread.
 */
package com.telbemex.russiatab.data

import android.arch.lifecycle.LiveData
import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import android.arch.persistence.room.Update

/**
 * Lecture Table CRUD
 */

@Dao
interface LectureDao {

    /**
     * Lectures that share a lecture_order are then sorted by name, so their order is fixed.
     */
    @Query("SELECT * FROM lecture WHERE lecture.course_name = :courseName ORDER BY lecture.lecture_order ASC, lecture.lecture_name ASC")
    fun listOrderByASC(courseName: String): LiveData<List<Lecture>>

    /**
     * Both sort keys are reversed, so this is the exact mirror of listOrderByASC.
     */
    @Query("SELECT * FROM lecture WHERE lecture.course_name = :courseName ORDER BY lecture.lecture_order DESC, lecture.lecture_name DESC")
    fun listOrderByDESC(courseName: String): LiveData<List<Lecture>>

    /**
     * Sorts only by lecture_order, so lectures that share an order come back in no fixed sequence.
     */
    @Query("SELECT * FROM lecture WHERE lecture.course_name = :courseName ORDER BY lecture.lecture_order ASC")
    fun listOrderByRecommend(courseName: String): LiveData<List<Lecture>>

    @Query("SELECT COUNT(*) FROM lecture")
    fun lectureCount(): Int

    /**
     * A row needs both the flag and a non-null favorite_date to appear, newest favorite first.
     */
    @Query("SELECT * FROM lecture WHERE lecture.is_favorite = :isFavorite AND lecture.favorite_date IS NOT NULL ORDER BY lecture.favorite_date DESC")
    fun favoriteList(isFavorite: Boolean = true): LiveData<List<Lecture>>

    /**
     * Only lectures with a lecture_date appear, newest first.
     */
    @Query("SELECT * FROM lecture WHERE lecture.lecture_date IS NOT NULL ORDER BY lecture.lecture_date DESC")
    fun recentList(): LiveData<List<Lecture>>

    /**
     * The term is wrapped in % on both sides for a substring match, so any % or _ inside it also
     * acts as a wildcard.
     */
    @Query("SELECT * FROM lecture WHERE lecture.lecture_name LIKE '%' || :lectureName || '%'")
    fun searchLectureList(lectureName: String): LiveData<List<Lecture>>

    /**
     * Same count as lectureCount, but observable rather than synchronous.
     */
    @Query("SELECT COUNT(*) FROM lecture")
    fun count(): LiveData<Int>

    /** 강의 수료(진도 100) 건수 */
    @Query("SELECT COUNT(lecture_progress) FROM lecture WHERE lecture.course_name = :courseName AND lecture.lecture_progress = 100")
    fun completeListCount(courseName: String): LiveData<Int>

    /** 강의 수료(진도 100) 건수 */
    @Query("SELECT COUNT(lecture_progress) FROM lecture WHERE lecture.course_name = :courseName AND lecture.lecture_progress = 100")
    fun completeListCountInt(courseName: String): Int


    /**
     * With REPLACE, a row whose key already exists is deleted and inserted again, so the incoming
     * values overwrite the stored ones.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(lectures: List<Lecture>)

    @Update
    fun update(lecture: Lecture)

    @Query("DELETE FROM lecture")
    fun deleteAll()

    @Query("SELECT * FROM lecture")
    fun all(): LiveData<List<Lecture>>
}
