package com.telbemex.russiatab.utils

import android.arch.persistence.room.TypeConverter
import java.sql.Date

/**
 * Room type converters registered on AppDatabase: a Date is stored as its epoch milliseconds, and
 * null stays null in both directions.
 */
class Converters {

    @TypeConverter
    fun fromTimestamp(value: Long?): Date? {
        return value?.let { Date(it) }
    }

    @TypeConverter
    fun dateToTimestamp(date: Date?): Long? {
        return date?.time
    }
}
