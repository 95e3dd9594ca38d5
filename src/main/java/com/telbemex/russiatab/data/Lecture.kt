/*
 * Room row for one lecture, with its times, progress and favorite flag, tied to a course only by
 * the course_name text.
 */
package com.telbemex.russiatab.data

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.Index
import android.arch.persistence.room.PrimaryKey
import android.os.Parcelable
import java.sql.Date
import kotlinx.android.parcel.Parcelize

/**
 * These indexes are not unique, so lecture names may repeat; Date columns rely on the Converters
 * registered on AppDatabase.
 */
@Entity(indices = [
    Index("lecture_order"),
    Index("lecture_name")])
/**
 * Parcelize generates Parcelable code from the constructor properties, so every field, index
 * included, is parcelled.
 */
@Parcelize
data class Lecture(
    @ColumnInfo(name = "lecture_order")
    var lectureOrder: Int = 0,
    @ColumnInfo(name = "lecture_name")
    val lectureName: String,
    @ColumnInfo(name = "lecture_thumbnail")
    val lectureThumbnail: String,
    @ColumnInfo(name = "lecture_path")
    val lecturePath: String,
    @ColumnInfo(name = "lecture_date")
    var lectureDate: Date? = null,
    @ColumnInfo(name = "lecture_total_time")
    var lectureTotalTime: Long = 0,
    @ColumnInfo(name = "lecture_cur_time")
    var lectureCurTime: Long = 0,
    @ColumnInfo(name = "lecture_progress")
    var lectureProgress : Int = 0,
    @ColumnInfo(name = "is_favorite")
    var isFavorite : Boolean = false,
    @ColumnInfo(name = "course_name")
    val courseName: String,
    @ColumnInfo(name = "favorite_date")
    var favoriteDate: Date? = null,
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "index")
    var index: Int = 0
) : Parcelable
