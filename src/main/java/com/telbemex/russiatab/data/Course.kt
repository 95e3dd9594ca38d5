/*
 * Room row for one course, read by CourseDao sorted by course_order then course_name.
 */
package com.telbemex.russiatab.data

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.Index
import android.arch.persistence.room.PrimaryKey

/**
 * Unique course_name means CourseDao.insertAll with REPLACE swaps out a same-named row instead of
 * failing; index 0 lets Room generate the key.
 */
@Entity(indices = [Index(value = ["course_name"], unique = true)])
data class Course(
    @ColumnInfo(name = "course_order")
    val courseOrder: Int = 0,
    @ColumnInfo(name = "course_name")
    val courseName: String,
    @ColumnInfo(name = "course_thumbnail")
    val courseThumbnail: String,
    @ColumnInfo(name = "lecture_cnt")
    var lectureCnt: Int = 0,
    @ColumnInfo(name = "course_progress")
    var courseProgress : Int = 0,
    @ColumnInfo(name = "index")
    @PrimaryKey(autoGenerate = true)
    var index: Int = 0
)
