package com.telbemex.russiatab.data

import android.arch.persistence.room.Database
import android.arch.persistence.room.Room
import android.arch.persistence.room.RoomDatabase
import android.arch.persistence.room.TypeConverters
import android.content.Context
import com.telbemex.russiatab.utils.Converters

/**
 * Version 1 with destructive fallback: raising the version without a migration drops all stored
 * courses and lectures.
 */
@Database(
    entities = [
        Course::class,
        Lecture::class],
    version = 1,
    exportSchema = false
)
@TypeConverters(Converters::class)
abstract class AppDatabase : RoomDatabase() { // 로컬 데이터베이스 역할을 하는 클래스

    abstract fun courseDao() : CourseDao
    abstract fun lectureDao() : LectureDao

    companion object {
        private const val DB_NAME: String = "AppDatabase"
        /**
         * Volatile so an instance written by one thread is seen by others without taking the lock.
         */
        @Volatile private var INSTANCE: AppDatabase? = null

        /** return INSTANCE if it is not null */
        /** if INSTANCE is null create database and initialize INSTANCE */
        fun getInstance(context: Context) : AppDatabase =
            INSTANCE ?: synchronized(this) {
                // Checked again inside the lock so two threads that both saw null build only one
                // database.
                INSTANCE ?: buildDatabase(context).also { INSTANCE = it }
            }
        /**
         * create the database. */
        private fun buildDatabase(context: Context) : AppDatabase {
            // The application context keeps the singleton from holding on to an activity.
            return Room.databaseBuilder (
                context.applicationContext, AppDatabase::class.java, DB_NAME) // AppDatabase 클래스와 DB_NAME (AppDatabase) 을 매개변수로 하는 newInstance 객체 만들기
                .fallbackToDestructiveMigration() // 데이터베이스 스키마가 변경되면 이전 테이블 삭제 행위에 관해 예외 처리 (재구축하겠다는 의미)
                .build()
        }
    }
}
