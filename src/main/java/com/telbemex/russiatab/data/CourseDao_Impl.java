/*
 * Runs course queries and writes through the Room database. Adapters bind a Course's fields to
 * prepared insert and update statements, a shared statement empties the table, and readCourse
 * turns a cursor row back into a Course. The LiveData queries register a weak observer on the
 * course table at their first compute and recompute whenever it reports a write. courseCount
 * answers once, on the calling thread.
 */
package com.telbemex.russiatab.data;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker.Observer;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Room access layer for the course table, in the same form as LectureDao_Impl: writes run in
 * transactions and each LiveData query re-runs whenever the course table changes.
 */
@SuppressWarnings("unchecked")
public class CourseDao_Impl implements CourseDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfCourse;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfCourse;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public CourseDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // With the unique index on course_name, inserting a course whose name already exists deletes
    // the old row; given index 0, the new row gets a fresh key above any used before.
    this.__insertionAdapterOfCourse = new EntityInsertionAdapter<Course>(__db) {
      @Override
      public String createQuery() {
        // An index of 0 becomes NULL, so SQLite assigns a fresh key.
        return "INSERT OR REPLACE INTO `Course`(`course_order`,`course_name`,`course_thumbnail`,`lecture_cnt`,`course_progress`,`index`) VALUES (?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Course value) {
        stmt.bindLong(1, value.getCourseOrder());
        if (value.getCourseName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCourseName());
        }
        if (value.getCourseThumbnail() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCourseThumbnail());
        }
        stmt.bindLong(4, value.getLectureCnt());
        stmt.bindLong(5, value.getCourseProgress());
        // Bound last to fill the nullif placeholder that stands for the key.
        stmt.bindLong(6, value.getIndex());
      }
    };
    this.__updateAdapterOfCourse = new EntityDeletionOrUpdateAdapter<Course>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT: a conflict such as renaming to a name another course holds fails the
        // statement, and update then throws before committing.
        return "UPDATE OR ABORT `Course` SET `course_order` = ?,`course_name` = ?,`course_thumbnail` = ?,`lecture_cnt` = ?,`course_progress` = ?,`index` = ? WHERE `index` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Course value) {
        stmt.bindLong(1, value.getCourseOrder());
        if (value.getCourseName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCourseName());
        }
        if (value.getCourseThumbnail() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCourseThumbnail());
        }
        stmt.bindLong(4, value.getLectureCnt());
        stmt.bindLong(5, value.getCourseProgress());
        stmt.bindLong(6, value.getIndex());
        // Parameter 7 feeds the WHERE clause with the same key, so the row is matched by its own
        // index; a key not in the table updates nothing.
        stmt.bindLong(7, value.getIndex());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM course";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(List<Course> courseList) {
    // One transaction for the whole list: if any row throws, setTransactionSuccessful is skipped
    // and endTransaction rolls back every row of the batch.
    __db.beginTransaction();
    try {
      __insertionAdapterOfCourse.insert(courseList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(Course course) {
    __db.beginTransaction();
    try {
      __updateAdapterOfCourse.handle(course);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction and released in finally, so it is returned
    // even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public LiveData<List<Course>> all() {
    // Courses with equal course_order fall back to name order.
    final String _sql = "SELECT * FROM course ORDER BY course.course_order ASC, course.course_name ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<Course>>() {
      // Kept as a field because the tracker holds observers only weakly; without this reference
      // the observer could be collected and updates would stop.
      private Observer _observer;

      @Override
      protected List<Course> compute() {
        // Registered on the first compute only, so later recomputes reuse the same observer.
        if (_observer == null) {
          _observer = new Observer("course") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Marks the data stale and schedules a fresh compute.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final List<Course> _result = new ArrayList<Course>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            _result.add(readCourse(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query object is reused across computes and goes back to the pool only when this
        // LiveData source is finalized.
        _statement.release();
      }
    }.getLiveData();
  }

  /**
   * Emits the course with that name, or null when there is none.
   */
  @Override
  public LiveData<Course> get(String courseName) {
    final String _sql = "SELECT * FROM course WHERE course.course_name =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null name binds NULL, and = NULL matches no row in SQL, so the LiveData emits null.
    if (courseName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, courseName);
    }
    return new ComputableLiveData<Course>() {
      private Observer _observer;

      @Override
      protected Course compute() {
        if (_observer == null) {
          _observer = new Observer("course") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final Course _result;
          // The unique index on course_name allows at most one matching row.
          if(_cursor.moveToFirst()) {
            _result = readCourse(_cursor);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public int courseCount() {
    final String _sql = "SELECT COUNT(*) FROM course";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        // COUNT(*) yields one row even for an empty table, giving 0 there.
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      // Unlike the LiveData queries, this one-shot query returns its statement to the pool right
      // away.
      _statement.release();
    }
  }

  /**
   * Reads the course at the cursor's current row; columns are found by name.
   */
  private Course readCourse(Cursor _cursor) {
    // A column missing from the result makes getColumnIndexOrThrow throw; the values go to the
    // Course constructor in its parameter order.
    final int _tmpCourseOrder = _cursor.getInt(_cursor.getColumnIndexOrThrow("course_order"));
    final String _tmpCourseName = _cursor.getString(_cursor.getColumnIndexOrThrow("course_name"));
    final String _tmpCourseThumbnail = _cursor.getString(_cursor.getColumnIndexOrThrow("course_thumbnail"));
    final int _tmpLectureCnt = _cursor.getInt(_cursor.getColumnIndexOrThrow("lecture_cnt"));
    final int _tmpCourseProgress = _cursor.getInt(_cursor.getColumnIndexOrThrow("course_progress"));
    final int _tmpIndex = _cursor.getInt(_cursor.getColumnIndexOrThrow("index"));
    return new Course(_tmpCourseOrder,_tmpCourseName,_tmpCourseThumbnail,_tmpLectureCnt,_tmpCourseProgress,_tmpIndex);
  }
}
