/*
 * Maps Lecture objects to and from the `lecture` SQLite table through a RoomDatabase. Writes go
 * through three statement helpers built in the constructor, and each write runs inside a database
 * transaction. Reads mostly return LiveData: arguments are bound once when the method is called,
 * and the query reruns whenever the invalidation tracker reports a change to the `lecture` table.
 * Two synchronous count methods query once on the calling thread and release their statement
 * straight away. Every row read or written passes through one shared Converters instance for its
 * two date columns.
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

import com.telbemex.russiatab.utils.Converters;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The adapter fields are raw-typed, so calls such as insert(list) and handle(lecture) are
 * unchecked; the annotation suppresses those warnings for the whole class.
 */
@SuppressWarnings("unchecked")
public class LectureDao_Impl implements LectureDao {
  /**
   * Every transaction, query and invalidation observer in this class goes through this one
   * database. Its invalidation tracker is what makes the LiveData results refresh.
   */
  private final RoomDatabase __db;

  /**
   * Holds the INSERT OR REPLACE statement and its bind logic. It is created once per DAO and used
   * only by insertAll.
   */
  private final EntityInsertionAdapter __insertionAdapterOfLecture;

  /**
   * One converter instance is shared by both adapters and by every query's row mapping. It turns
   * Date values into Long for binding, and stored Longs back into Date when reading.
   */
  private final Converters __converters = new Converters();

  /**
   * Holds the UPDATE statement keyed on the `index` column. It is used only by update.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfLecture;

  /**
   * A reusable DELETE statement. deleteAll must pair each acquire with a release so the statement
   * can be handed out again on the next call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Builds the three write helpers against the given database. No SQL runs here, so constructing
   * the DAO touches no rows.
   */
  public LectureDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLecture = new EntityInsertionAdapter<Lecture>(__db) {
      @Override
      public String createQuery() {
        // When a row conflicts on a uniqueness constraint, OR REPLACE drops the old row and
        // inserts the new one instead of failing. The final placeholder is wrapped in nullif, so a
        // Lecture whose index is 0 is written with NULL in `index`, while an index of 5 is written
        // as 5.
        return "INSERT OR REPLACE INTO `Lecture`(`lecture_order`,`lecture_name`,`lecture_thumbnail`,`lecture_path`,`lecture_date`,`lecture_total_time`,`lecture_cur_time`,`lecture_progress`,`is_favorite`,`course_name`,`favorite_date`,`index`) VALUES (?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Lecture value) {
        // Placeholder positions 1 to 12 must follow the column order in createQuery. Reordering
        // either one without the other would store values in the wrong columns.
        stmt.bindLong(1, value.getLectureOrder());
        // Nullable String fields are bound as SQL NULL explicitly rather than passed to
        // bindString.
        if (value.getLectureName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLectureName());
        }
        if (value.getLectureThumbnail() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLectureThumbnail());
        }
        if (value.getLecturePath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLecturePath());
        }
        // The lecture date goes through the converter first. A null result is stored as NULL, and
        // anything else is stored as the Long the converter returns.
        final Long _tmp = __converters.dateToTimestamp(value.getLectureDate());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        // These are primitive getters, so they bind without a null check.
        stmt.bindLong(6, value.getLectureTotalTime());
        stmt.bindLong(7, value.getLectureCurTime());
        stmt.bindLong(8, value.getLectureProgress());
        final int _tmp_1;
        // The boolean is stored as the integer 1 for true and 0 for false; the read paths and
        // favoriteList use the same encoding.
        _tmp_1 = value.isFavorite() ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        if (value.getCourseName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCourseName());
        }
        // The favorite date follows the same Date-to-Long rule as the lecture date. A NULL here
        // keeps the row out of favoriteList.
        final Long _tmp_2 = __converters.dateToTimestamp(value.getFavoriteDate());
        if (_tmp_2 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, _tmp_2);
        }
        // The raw index is bound here, and the SQL's nullif turns 0 into NULL.
        stmt.bindLong(12, value.getIndex());
      }
    };
    this.__updateAdapterOfLecture = new EntityDeletionOrUpdateAdapter<Lecture>(__db) {
      @Override
      public String createQuery() {
        // Every column is overwritten from the object, and the row is matched by its `index`
        // value. OR ABORT means a constraint violation fails the statement and throws out of
        // update, which then rolls back the transaction.
        return "UPDATE OR ABORT `Lecture` SET `lecture_order` = ?,`lecture_name` = ?,`lecture_thumbnail` = ?,`lecture_path` = ?,`lecture_date` = ?,`lecture_total_time` = ?,`lecture_cur_time` = ?,`lecture_progress` = ?,`is_favorite` = ?,`course_name` = ?,`favorite_date` = ?,`index` = ? WHERE `index` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Lecture value) {
        // Positions 1 to 12 mirror the insert binding exactly; only position 13 is new.
        stmt.bindLong(1, value.getLectureOrder());
        if (value.getLectureName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLectureName());
        }
        if (value.getLectureThumbnail() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLectureThumbnail());
        }
        if (value.getLecturePath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLecturePath());
        }
        final Long _tmp = __converters.dateToTimestamp(value.getLectureDate());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        stmt.bindLong(6, value.getLectureTotalTime());
        stmt.bindLong(7, value.getLectureCurTime());
        stmt.bindLong(8, value.getLectureProgress());
        final int _tmp_1;
        _tmp_1 = value.isFavorite() ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        if (value.getCourseName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCourseName());
        }
        final Long _tmp_2 = __converters.dateToTimestamp(value.getFavoriteDate());
        if (_tmp_2 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, _tmp_2);
        }
        // Position 12 writes the SET value and position 13 supplies the WHERE key, and both are
        // the same index. So update cannot move a row to a different index. A Lecture whose index
        // matches no row changes nothing and raises no error.
        stmt.bindLong(12, value.getIndex());
        stmt.bindLong(13, value.getIndex());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every row in the table is removed.
        final String _query = "DELETE FROM lecture";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(List<Lecture> list) {
    // Wrapping the whole list in one transaction makes the batch all-or-nothing. If the third of
    // three lectures fails to insert, setTransactionSuccessful is skipped, and endTransaction
    // rolls back the first two as well.
    __db.beginTransaction();
    try {
      // Inserts each element with the shared insert statement. An empty list commits a transaction
      // that changes nothing.
      __insertionAdapterOfLecture.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      // This runs on success or failure. Without the earlier setTransactionSuccessful call it
      // rolls back; otherwise it commits.
      __db.endTransaction();
    }
  }

  @Override
  public void update(Lecture lecture) {
    __db.beginTransaction();
    try {
      // handle returns the number of rows changed; this method discards it, so callers cannot tell
      // a matched row from an unmatched one.
      __updateAdapterOfLecture.handle(lecture);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction begins and released only after the
    // transaction ends. That keeps it reserved for this call for the full commit or rollback.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // The number of deleted rows is not returned to the caller.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Releasing inside finally returns the shared statement even when the delete throws.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public LiveData<List<Lecture>> all() {
    // There is no ORDER BY, so the list order is whatever SQLite returns.
    final String _sql = "SELECT * FROM lecture";
    // Zero arguments are bound. The statement lives as long as the returned LiveData, because
    // every recompute reuses it, and it is released only in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // compute runs on a background executor when the LiveData becomes active and again after each
    // invalidate call. getLiveData at the end hands out the observable result.
    return new ComputableLiveData<List<Lecture>>() {
      // This field keeps a strong reference to the observer, because the tracker only holds it
      // weakly. Without the field the observer could be collected and updates would stop.
      private Observer _observer;

      @Override
      protected List<Lecture> compute() {
        // The observer is registered on the first computation only, so repeated recomputes do not
        // pile up registrations.
        if (_observer == null) {
          _observer = new Observer("lecture") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Any write to the `lecture` table, including insertAll, update and deleteAll, marks
              // this LiveData stale so it queries again.
              invalidate();
            }
          };
          // A weak registration lets this LiveData be garbage-collected without first
          // unregistering from the tracker.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Each recompute reruns the same bound statement, so the query arguments stay as they were
        // when the method was called.
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column positions are looked up once per query rather than once per row.
          // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing from the
          // result.
          final int _cursorIndexOfLectureOrder = _cursor.getColumnIndexOrThrow("lecture_order");
          final int _cursorIndexOfLectureName = _cursor.getColumnIndexOrThrow("lecture_name");
          final int _cursorIndexOfLectureThumbnail = _cursor.getColumnIndexOrThrow("lecture_thumbnail");
          final int _cursorIndexOfLecturePath = _cursor.getColumnIndexOrThrow("lecture_path");
          final int _cursorIndexOfLectureDate = _cursor.getColumnIndexOrThrow("lecture_date");
          final int _cursorIndexOfLectureTotalTime = _cursor.getColumnIndexOrThrow("lecture_total_time");
          final int _cursorIndexOfLectureCurTime = _cursor.getColumnIndexOrThrow("lecture_cur_time");
          final int _cursorIndexOfLectureProgress = _cursor.getColumnIndexOrThrow("lecture_progress");
          final int _cursorIndexOfFavorite = _cursor.getColumnIndexOrThrow("is_favorite");
          final int _cursorIndexOfCourseName = _cursor.getColumnIndexOrThrow("course_name");
          final int _cursorIndexOfFavoriteDate = _cursor.getColumnIndexOrThrow("favorite_date");
          final int _cursorIndexOfIndex = _cursor.getColumnIndexOrThrow("index");
          // The list is pre-sized to the cursor's row count, which avoids regrowing it while
          // mapping.
          final List<Lecture> _result = new ArrayList<Lecture>(_cursor.getCount());
          // Each iteration reads one row into a new Lecture. If the cursor is empty, the method
          // returns an empty list, never null.
          while(_cursor.moveToNext()) {
            final Lecture _item;
            final int _tmpLectureOrder;
            _tmpLectureOrder = _cursor.getInt(_cursorIndexOfLectureOrder);
            final String _tmpLectureName;
            _tmpLectureName = _cursor.getString(_cursorIndexOfLectureName);
            final String _tmpLectureThumbnail;
            _tmpLectureThumbnail = _cursor.getString(_cursorIndexOfLectureThumbnail);
            final String _tmpLecturePath;
            _tmpLecturePath = _cursor.getString(_cursorIndexOfLecturePath);
            final Date _tmpLectureDate;
            final Long _tmp;
            // isNull is checked before getLong so that a NULL date stays null on the way to the
            // converter instead of being read as a number.
            if (_cursor.isNull(_cursorIndexOfLectureDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfLectureDate);
            }
            _tmpLectureDate = __converters.fromTimestamp(_tmp);
            final long _tmpLectureTotalTime;
            _tmpLectureTotalTime = _cursor.getLong(_cursorIndexOfLectureTotalTime);
            final long _tmpLectureCurTime;
            _tmpLectureCurTime = _cursor.getLong(_cursorIndexOfLectureCurTime);
            final int _tmpLectureProgress;
            _tmpLectureProgress = _cursor.getInt(_cursorIndexOfLectureProgress);
            final boolean _tmpFavorite;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfFavorite);
            // Any non-zero stored value reads back as true, and only 0 reads as false.
            _tmpFavorite = _tmp_1 != 0;
            final String _tmpCourseName;
            _tmpCourseName = _cursor.getString(_cursorIndexOfCourseName);
            final Date _tmpFavoriteDate;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfFavoriteDate)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfFavoriteDate);
            }
            _tmpFavoriteDate = __converters.fromTimestamp(_tmp_2);
            final int _tmpIndex;
            _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
            // Constructor arguments must stay in this exact order; it matches the Lecture
            // constructor's parameter order.
            _item = new Lecture(_tmpLectureOrder,_tmpLectureName,_tmpLectureThumbnail,_tmpLecturePath,_tmpLectureDate,_tmpLectureTotalTime,_tmpLectureCurTime,_tmpLectureProgress,_tmpFavorite,_tmpCourseName,_tmpFavoriteDate,_tmpIndex);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even if a column lookup or the row mapping throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The shared statement is returned only when the ComputableLiveData object is
        // garbage-collected, because every recompute before that needs it.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public LiveData<List<Lecture>> listOrderByRecommend(String courseName) {
    // Returns one course's lectures ordered by lecture_order alone. Lectures with equal
    // lecture_order come back in no defined order relative to each other.
    final String _sql = "SELECT * FROM lecture WHERE lecture.course_name = ? ORDER BY lecture.lecture_order ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null courseName binds NULL. In SQL, `course_name = NULL` is never true, so the list is
    // then always empty.
    if (courseName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, courseName);
    }
    // Uses the same recompute and observer scheme as all(). Only the SQL and the bound course name
    // differ.
    return new ComputableLiveData<List<Lecture>>() {
      private Observer _observer;

      @Override
      protected List<Lecture> compute() {
        if (_observer == null) {
          _observer = new Observer("lecture") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // The courseName bound at call time is reused on every rerun; asking for another course
        // means calling this method again for a new LiveData.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfLectureOrder = _cursor.getColumnIndexOrThrow("lecture_order");
          final int _cursorIndexOfLectureName = _cursor.getColumnIndexOrThrow("lecture_name");
          final int _cursorIndexOfLectureThumbnail = _cursor.getColumnIndexOrThrow("lecture_thumbnail");
          final int _cursorIndexOfLecturePath = _cursor.getColumnIndexOrThrow("lecture_path");
          final int _cursorIndexOfLectureDate = _cursor.getColumnIndexOrThrow("lecture_date");
          final int _cursorIndexOfLectureTotalTime = _cursor.getColumnIndexOrThrow("lecture_total_time");
          final int _cursorIndexOfLectureCurTime = _cursor.getColumnIndexOrThrow("lecture_cur_time");
          final int _cursorIndexOfLectureProgress = _cursor.getColumnIndexOrThrow("lecture_progress");
          final int _cursorIndexOfFavorite = _cursor.getColumnIndexOrThrow("is_favorite");
          final int _cursorIndexOfCourseName = _cursor.getColumnIndexOrThrow("course_name");
          final int _cursorIndexOfFavoriteDate = _cursor.getColumnIndexOrThrow("favorite_date");
          final int _cursorIndexOfIndex = _cursor.getColumnIndexOrThrow("index");
          // The row mapping below is the same column-by-column conversion used in all().
          final List<Lecture> _result = new ArrayList<Lecture>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Lecture _item;
            final int _tmpLectureOrder;
            _tmpLectureOrder = _cursor.getInt(_cursorIndexOfLectureOrder);
            final String _tmpLectureName;
            _tmpLectureName = _cursor.getString(_cursorIndexOfLectureName);
            final String _tmpLectureThumbnail;
            _tmpLectureThumbnail = _cursor.getString(_cursorIndexOfLectureThumbnail);
            final String _tmpLecturePath;
            _tmpLecturePath = _cursor.getString(_cursorIndexOfLecturePath);
            final Date _tmpLectureDate;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfLectureDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfLectureDate);
            }
            _tmpLectureDate = __converters.fromTimestamp(_tmp);
            final long _tmpLectureTotalTime;
            _tmpLectureTotalTime = _cursor.getLong(_cursorIndexOfLectureTotalTime);
            final long _tmpLectureCurTime;
            _tmpLectureCurTime = _cursor.getLong(_cursorIndexOfLectureCurTime);
            final int _tmpLectureProgress;
            _tmpLectureProgress = _cursor.getInt(_cursorIndexOfLectureProgress);
            final boolean _tmpFavorite;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfFavorite);
            _tmpFavorite = _tmp_1 != 0;
            final String _tmpCourseName;
            _tmpCourseName = _cursor.getString(_cursorIndexOfCourseName);
            final Date _tmpFavoriteDate;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfFavoriteDate)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfFavoriteDate);
            }
            _tmpFavoriteDate = __converters.fromTimestamp(_tmp_2);
            final int _tmpIndex;
            _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
            _item = new Lecture(_tmpLectureOrder,_tmpLectureName,_tmpLectureThumbnail,_tmpLecturePath,_tmpLectureDate,_tmpLectureTotalTime,_tmpLectureCurTime,_tmpLectureProgress,_tmpFavorite,_tmpCourseName,_tmpFavoriteDate,_tmpIndex);
            _result.add(_item);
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
  public LiveData<List<Lecture>> listOrderByASC(String courseName) {
    // The name breaks ties in lecture_order. For example, rows (1,"B"), (1,"A") and (0,"C") come
    // back as (0,"C"), (1,"A"), (1,"B").
    final String _sql = "SELECT * FROM lecture WHERE lecture.course_name = ? ORDER BY lecture.lecture_order ASC, lecture.lecture_name ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // As in the other course filters, a null courseName yields an empty list.
    if (courseName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, courseName);
    }
    // This LiveData reruns the ascending query after any write to `lecture`, even when the write
    // touched a different course.
    return new ComputableLiveData<List<Lecture>>() {
      private Observer _observer;

      @Override
      protected List<Lecture> compute() {
        if (_observer == null) {
          _observer = new Observer("lecture") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfLectureOrder = _cursor.getColumnIndexOrThrow("lecture_order");
          final int _cursorIndexOfLectureName = _cursor.getColumnIndexOrThrow("lecture_name");
          final int _cursorIndexOfLectureThumbnail = _cursor.getColumnIndexOrThrow("lecture_thumbnail");
          final int _cursorIndexOfLecturePath = _cursor.getColumnIndexOrThrow("lecture_path");
          final int _cursorIndexOfLectureDate = _cursor.getColumnIndexOrThrow("lecture_date");
          final int _cursorIndexOfLectureTotalTime = _cursor.getColumnIndexOrThrow("lecture_total_time");
          final int _cursorIndexOfLectureCurTime = _cursor.getColumnIndexOrThrow("lecture_cur_time");
          final int _cursorIndexOfLectureProgress = _cursor.getColumnIndexOrThrow("lecture_progress");
          final int _cursorIndexOfFavorite = _cursor.getColumnIndexOrThrow("is_favorite");
          final int _cursorIndexOfCourseName = _cursor.getColumnIndexOrThrow("course_name");
          final int _cursorIndexOfFavoriteDate = _cursor.getColumnIndexOrThrow("favorite_date");
          final int _cursorIndexOfIndex = _cursor.getColumnIndexOrThrow("index");
          final List<Lecture> _result = new ArrayList<Lecture>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Lecture _item;
            final int _tmpLectureOrder;
            _tmpLectureOrder = _cursor.getInt(_cursorIndexOfLectureOrder);
            final String _tmpLectureName;
            _tmpLectureName = _cursor.getString(_cursorIndexOfLectureName);
            final String _tmpLectureThumbnail;
            _tmpLectureThumbnail = _cursor.getString(_cursorIndexOfLectureThumbnail);
            final String _tmpLecturePath;
            _tmpLecturePath = _cursor.getString(_cursorIndexOfLecturePath);
            final Date _tmpLectureDate;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfLectureDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfLectureDate);
            }
            _tmpLectureDate = __converters.fromTimestamp(_tmp);
            final long _tmpLectureTotalTime;
            _tmpLectureTotalTime = _cursor.getLong(_cursorIndexOfLectureTotalTime);
            final long _tmpLectureCurTime;
            _tmpLectureCurTime = _cursor.getLong(_cursorIndexOfLectureCurTime);
            final int _tmpLectureProgress;
            _tmpLectureProgress = _cursor.getInt(_cursorIndexOfLectureProgress);
            final boolean _tmpFavorite;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfFavorite);
            _tmpFavorite = _tmp_1 != 0;
            final String _tmpCourseName;
            _tmpCourseName = _cursor.getString(_cursorIndexOfCourseName);
            final Date _tmpFavoriteDate;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfFavoriteDate)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfFavoriteDate);
            }
            _tmpFavoriteDate = __converters.fromTimestamp(_tmp_2);
            final int _tmpIndex;
            _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
            _item = new Lecture(_tmpLectureOrder,_tmpLectureName,_tmpLectureThumbnail,_tmpLecturePath,_tmpLectureDate,_tmpLectureTotalTime,_tmpLectureCurTime,_tmpLectureProgress,_tmpFavorite,_tmpCourseName,_tmpFavoriteDate,_tmpIndex);
            _result.add(_item);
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
  public LiveData<List<Lecture>> listOrderByDESC(String courseName) {
    // Both keys are descending. The rows (1,"B"), (1,"A") and (0,"C") come back as (1,"B"),
    // (1,"A"), (0,"C"), the exact reverse of listOrderByASC.
    final String _sql = "SELECT * FROM lecture WHERE lecture.course_name = ? ORDER BY lecture.lecture_order DESC, lecture.lecture_name DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null courseName again matches no row.
    if (courseName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, courseName);
    }
    // Apart from its ORDER BY clause, this query's rerun and mapping are the same as in
    // listOrderByASC.
    return new ComputableLiveData<List<Lecture>>() {
      private Observer _observer;

      @Override
      protected List<Lecture> compute() {
        if (_observer == null) {
          _observer = new Observer("lecture") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfLectureOrder = _cursor.getColumnIndexOrThrow("lecture_order");
          final int _cursorIndexOfLectureName = _cursor.getColumnIndexOrThrow("lecture_name");
          final int _cursorIndexOfLectureThumbnail = _cursor.getColumnIndexOrThrow("lecture_thumbnail");
          final int _cursorIndexOfLecturePath = _cursor.getColumnIndexOrThrow("lecture_path");
          final int _cursorIndexOfLectureDate = _cursor.getColumnIndexOrThrow("lecture_date");
          final int _cursorIndexOfLectureTotalTime = _cursor.getColumnIndexOrThrow("lecture_total_time");
          final int _cursorIndexOfLectureCurTime = _cursor.getColumnIndexOrThrow("lecture_cur_time");
          final int _cursorIndexOfLectureProgress = _cursor.getColumnIndexOrThrow("lecture_progress");
          final int _cursorIndexOfFavorite = _cursor.getColumnIndexOrThrow("is_favorite");
          final int _cursorIndexOfCourseName = _cursor.getColumnIndexOrThrow("course_name");
          final int _cursorIndexOfFavoriteDate = _cursor.getColumnIndexOrThrow("favorite_date");
          final int _cursorIndexOfIndex = _cursor.getColumnIndexOrThrow("index");
          final List<Lecture> _result = new ArrayList<Lecture>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Lecture _item;
            final int _tmpLectureOrder;
            _tmpLectureOrder = _cursor.getInt(_cursorIndexOfLectureOrder);
            final String _tmpLectureName;
            _tmpLectureName = _cursor.getString(_cursorIndexOfLectureName);
            final String _tmpLectureThumbnail;
            _tmpLectureThumbnail = _cursor.getString(_cursorIndexOfLectureThumbnail);
            final String _tmpLecturePath;
            _tmpLecturePath = _cursor.getString(_cursorIndexOfLecturePath);
            final Date _tmpLectureDate;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfLectureDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfLectureDate);
            }
            _tmpLectureDate = __converters.fromTimestamp(_tmp);
            final long _tmpLectureTotalTime;
            _tmpLectureTotalTime = _cursor.getLong(_cursorIndexOfLectureTotalTime);
            final long _tmpLectureCurTime;
            _tmpLectureCurTime = _cursor.getLong(_cursorIndexOfLectureCurTime);
            final int _tmpLectureProgress;
            _tmpLectureProgress = _cursor.getInt(_cursorIndexOfLectureProgress);
            final boolean _tmpFavorite;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfFavorite);
            _tmpFavorite = _tmp_1 != 0;
            final String _tmpCourseName;
            _tmpCourseName = _cursor.getString(_cursorIndexOfCourseName);
            final Date _tmpFavoriteDate;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfFavoriteDate)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfFavoriteDate);
            }
            _tmpFavoriteDate = __converters.fromTimestamp(_tmp_2);
            final int _tmpIndex;
            _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
            _item = new Lecture(_tmpLectureOrder,_tmpLectureName,_tmpLectureThumbnail,_tmpLecturePath,_tmpLectureDate,_tmpLectureTotalTime,_tmpLectureCurTime,_tmpLectureProgress,_tmpFavorite,_tmpCourseName,_tmpFavoriteDate,_tmpIndex);
            _result.add(_item);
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
  public LiveData<Integer> count() {
    // COUNT(*) yields a single row holding the total number of rows in the table.
    final String _sql = "SELECT COUNT(*) FROM lecture";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The count is recomputed after every write to `lecture`, so observers see it follow inserts
    // and deletes.
    return new ComputableLiveData<Integer>() {
      private Observer _observer;

      @Override
      protected Integer compute() {
        if (_observer == null) {
          _observer = new Observer("lecture") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final Integer _result;
          // The value is read from column 0 of the first row. The result is boxed, so null is
          // possible along both the NULL branch and the no-row branch.
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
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
  public int lectureCount() {
    // Same SQL as count(), but it runs once, synchronously, on the calling thread and returns a
    // plain int.
    final String _sql = "SELECT COUNT(*) FROM lecture";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // If the cursor has no row, the result falls back to 0 rather than null, because the return
      // type is a primitive.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      // The statement is released right after use, because no LiveData keeps it for reruns, unlike
      // the observable queries.
      _statement.release();
    }
  }

  @Override
  public LiveData<List<Lecture>> favoriteList(boolean isFavorite) {
    // A row must match the requested flag and also have a favorite_date, and the results are
    // sorted newest favorite_date first. With isFavorite false, it returns rows flagged 0 that
    // still carry a date.
    final String _sql = "SELECT * FROM lecture WHERE lecture.is_favorite = ? AND lecture.favorite_date IS NOT NULL ORDER BY lecture.favorite_date DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    // The flag is bound with the same 1/0 encoding that the insert and update adapters write.
    _tmp = isFavorite ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    return new ComputableLiveData<List<Lecture>>() {
      private Observer _observer;

      @Override
      protected List<Lecture> compute() {
        if (_observer == null) {
          _observer = new Observer("lecture") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          // Registers on the `lecture` table, so toggling a favorite through update refreshes this
          // list.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfLectureOrder = _cursor.getColumnIndexOrThrow("lecture_order");
          final int _cursorIndexOfLectureName = _cursor.getColumnIndexOrThrow("lecture_name");
          final int _cursorIndexOfLectureThumbnail = _cursor.getColumnIndexOrThrow("lecture_thumbnail");
          final int _cursorIndexOfLecturePath = _cursor.getColumnIndexOrThrow("lecture_path");
          final int _cursorIndexOfLectureDate = _cursor.getColumnIndexOrThrow("lecture_date");
          final int _cursorIndexOfLectureTotalTime = _cursor.getColumnIndexOrThrow("lecture_total_time");
          final int _cursorIndexOfLectureCurTime = _cursor.getColumnIndexOrThrow("lecture_cur_time");
          final int _cursorIndexOfLectureProgress = _cursor.getColumnIndexOrThrow("lecture_progress");
          final int _cursorIndexOfFavorite = _cursor.getColumnIndexOrThrow("is_favorite");
          final int _cursorIndexOfCourseName = _cursor.getColumnIndexOrThrow("course_name");
          final int _cursorIndexOfFavoriteDate = _cursor.getColumnIndexOrThrow("favorite_date");
          final int _cursorIndexOfIndex = _cursor.getColumnIndexOrThrow("index");
          final List<Lecture> _result = new ArrayList<Lecture>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Lecture _item;
            final int _tmpLectureOrder;
            _tmpLectureOrder = _cursor.getInt(_cursorIndexOfLectureOrder);
            final String _tmpLectureName;
            _tmpLectureName = _cursor.getString(_cursorIndexOfLectureName);
            final String _tmpLectureThumbnail;
            _tmpLectureThumbnail = _cursor.getString(_cursorIndexOfLectureThumbnail);
            final String _tmpLecturePath;
            _tmpLecturePath = _cursor.getString(_cursorIndexOfLecturePath);
            final Date _tmpLectureDate;
            // The temporaries are numbered from _tmp_1 because _tmp already holds the bound flag
            // in the enclosing method. The mapping itself matches the other queries.
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfLectureDate)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfLectureDate);
            }
            _tmpLectureDate = __converters.fromTimestamp(_tmp_1);
            final long _tmpLectureTotalTime;
            _tmpLectureTotalTime = _cursor.getLong(_cursorIndexOfLectureTotalTime);
            final long _tmpLectureCurTime;
            _tmpLectureCurTime = _cursor.getLong(_cursorIndexOfLectureCurTime);
            final int _tmpLectureProgress;
            _tmpLectureProgress = _cursor.getInt(_cursorIndexOfLectureProgress);
            final boolean _tmpIsFavorite;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfFavorite);
            // The flag is decoded with the same non-zero rule, so every row here reads back with
            // the requested boolean.
            _tmpIsFavorite = _tmp_2 != 0;
            final String _tmpCourseName;
            _tmpCourseName = _cursor.getString(_cursorIndexOfCourseName);
            final Date _tmpFavoriteDate;
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfFavoriteDate)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfFavoriteDate);
            }
            _tmpFavoriteDate = __converters.fromTimestamp(_tmp_3);
            final int _tmpIndex;
            _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
            _item = new Lecture(_tmpLectureOrder,_tmpLectureName,_tmpLectureThumbnail,_tmpLecturePath,_tmpLectureDate,_tmpLectureTotalTime,_tmpLectureCurTime,_tmpLectureProgress,_tmpIsFavorite,_tmpCourseName,_tmpFavoriteDate,_tmpIndex);
            _result.add(_item);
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
  public LiveData<List<Lecture>> recentList() {
    // Only rows with a lecture_date are included, newest first. Rows whose date converted to NULL
    // on insert never appear.
    final String _sql = "SELECT * FROM lecture WHERE lecture.lecture_date IS NOT NULL ORDER BY lecture.lecture_date DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<Lecture>>() {
      private Observer _observer;

      @Override
      protected List<Lecture> compute() {
        if (_observer == null) {
          _observer = new Observer("lecture") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Reruns whenever any lecture row changes, for example after update stores a new lecture
        // date.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfLectureOrder = _cursor.getColumnIndexOrThrow("lecture_order");
          final int _cursorIndexOfLectureName = _cursor.getColumnIndexOrThrow("lecture_name");
          final int _cursorIndexOfLectureThumbnail = _cursor.getColumnIndexOrThrow("lecture_thumbnail");
          final int _cursorIndexOfLecturePath = _cursor.getColumnIndexOrThrow("lecture_path");
          final int _cursorIndexOfLectureDate = _cursor.getColumnIndexOrThrow("lecture_date");
          final int _cursorIndexOfLectureTotalTime = _cursor.getColumnIndexOrThrow("lecture_total_time");
          final int _cursorIndexOfLectureCurTime = _cursor.getColumnIndexOrThrow("lecture_cur_time");
          final int _cursorIndexOfLectureProgress = _cursor.getColumnIndexOrThrow("lecture_progress");
          final int _cursorIndexOfFavorite = _cursor.getColumnIndexOrThrow("is_favorite");
          final int _cursorIndexOfCourseName = _cursor.getColumnIndexOrThrow("course_name");
          final int _cursorIndexOfFavoriteDate = _cursor.getColumnIndexOrThrow("favorite_date");
          final int _cursorIndexOfIndex = _cursor.getColumnIndexOrThrow("index");
          final List<Lecture> _result = new ArrayList<Lecture>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Lecture _item;
            final int _tmpLectureOrder;
            _tmpLectureOrder = _cursor.getInt(_cursorIndexOfLectureOrder);
            final String _tmpLectureName;
            _tmpLectureName = _cursor.getString(_cursorIndexOfLectureName);
            final String _tmpLectureThumbnail;
            _tmpLectureThumbnail = _cursor.getString(_cursorIndexOfLectureThumbnail);
            final String _tmpLecturePath;
            _tmpLecturePath = _cursor.getString(_cursorIndexOfLecturePath);
            final Date _tmpLectureDate;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfLectureDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfLectureDate);
            }
            _tmpLectureDate = __converters.fromTimestamp(_tmp);
            final long _tmpLectureTotalTime;
            _tmpLectureTotalTime = _cursor.getLong(_cursorIndexOfLectureTotalTime);
            final long _tmpLectureCurTime;
            _tmpLectureCurTime = _cursor.getLong(_cursorIndexOfLectureCurTime);
            final int _tmpLectureProgress;
            _tmpLectureProgress = _cursor.getInt(_cursorIndexOfLectureProgress);
            final boolean _tmpFavorite;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfFavorite);
            _tmpFavorite = _tmp_1 != 0;
            final String _tmpCourseName;
            _tmpCourseName = _cursor.getString(_cursorIndexOfCourseName);
            final Date _tmpFavoriteDate;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfFavoriteDate)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfFavoriteDate);
            }
            _tmpFavoriteDate = __converters.fromTimestamp(_tmp_2);
            final int _tmpIndex;
            _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
            _item = new Lecture(_tmpLectureOrder,_tmpLectureName,_tmpLectureThumbnail,_tmpLecturePath,_tmpLectureDate,_tmpLectureTotalTime,_tmpLectureCurTime,_tmpLectureProgress,_tmpFavorite,_tmpCourseName,_tmpFavoriteDate,_tmpIndex);
            _result.add(_item);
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
  public LiveData<Integer> completeListCount(String courseName) {
    // Counts the course's rows whose progress equals exactly 100. A lecture at 99 is not counted.
    // COUNT(lecture_progress) skips NULL progress, but the equality test already excludes those
    // rows.
    final String _sql = "SELECT COUNT(lecture_progress) FROM lecture WHERE lecture.course_name = ? AND lecture.lecture_progress = 100";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null courseName gives a count of 0, because `course_name = NULL` matches nothing.
    if (courseName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, courseName);
    }
    return new ComputableLiveData<Integer>() {
      private Observer _observer;

      @Override
      protected Integer compute() {
        if (_observer == null) {
          _observer = new Observer("lecture") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final Integer _result;
          // The aggregate always produces one row, so this reads its first column as a boxed
          // Integer.
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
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
  public int completeListCountInt(String courseName) {
    // Synchronous counterpart of completeListCount with the same SQL. It blocks the caller and
    // returns a primitive.
    final String _sql = "SELECT COUNT(lecture_progress) FROM lecture WHERE lecture.course_name = ? AND lecture.lecture_progress = 100";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (courseName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, courseName);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // If the cursor has no row, the result falls back to 0.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      // Released immediately, as in lectureCount, since nothing reuses the statement.
      _statement.release();
    }
  }

  @Override
  public LiveData<List<Lecture>> searchLectureList(String keyword) {
    // The keyword is wrapped in `%` on both sides, so "ab" becomes the pattern %ab% and matches
    // any name containing it. A `%` or `_` inside the keyword also acts as a wildcard. An empty
    // keyword matches every non-NULL name. A null keyword makes the whole pattern NULL, so nothing
    // matches. There is no ORDER BY.
    final String _sql = "SELECT * FROM lecture WHERE lecture.lecture_name LIKE '%' || ? || '%'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null keyword is bound as NULL rather than as an empty string, which gives an empty result
    // instead of every row.
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    return new ComputableLiveData<List<Lecture>>() {
      private Observer _observer;

      @Override
      protected List<Lecture> compute() {
        if (_observer == null) {
          _observer = new Observer("lecture") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Each rerun repeats the search with the keyword captured at call time; a new keyword
        // needs a new call.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfLectureOrder = _cursor.getColumnIndexOrThrow("lecture_order");
          final int _cursorIndexOfLectureName = _cursor.getColumnIndexOrThrow("lecture_name");
          final int _cursorIndexOfLectureThumbnail = _cursor.getColumnIndexOrThrow("lecture_thumbnail");
          final int _cursorIndexOfLecturePath = _cursor.getColumnIndexOrThrow("lecture_path");
          final int _cursorIndexOfLectureDate = _cursor.getColumnIndexOrThrow("lecture_date");
          final int _cursorIndexOfLectureTotalTime = _cursor.getColumnIndexOrThrow("lecture_total_time");
          final int _cursorIndexOfLectureCurTime = _cursor.getColumnIndexOrThrow("lecture_cur_time");
          final int _cursorIndexOfLectureProgress = _cursor.getColumnIndexOrThrow("lecture_progress");
          final int _cursorIndexOfFavorite = _cursor.getColumnIndexOrThrow("is_favorite");
          final int _cursorIndexOfCourseName = _cursor.getColumnIndexOrThrow("course_name");
          final int _cursorIndexOfFavoriteDate = _cursor.getColumnIndexOrThrow("favorite_date");
          final int _cursorIndexOfIndex = _cursor.getColumnIndexOrThrow("index");
          final List<Lecture> _result = new ArrayList<Lecture>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Lecture _item;
            final int _tmpLectureOrder;
            _tmpLectureOrder = _cursor.getInt(_cursorIndexOfLectureOrder);
            final String _tmpLectureName;
            _tmpLectureName = _cursor.getString(_cursorIndexOfLectureName);
            final String _tmpLectureThumbnail;
            _tmpLectureThumbnail = _cursor.getString(_cursorIndexOfLectureThumbnail);
            final String _tmpLecturePath;
            _tmpLecturePath = _cursor.getString(_cursorIndexOfLecturePath);
            final Date _tmpLectureDate;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfLectureDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfLectureDate);
            }
            _tmpLectureDate = __converters.fromTimestamp(_tmp);
            final long _tmpLectureTotalTime;
            _tmpLectureTotalTime = _cursor.getLong(_cursorIndexOfLectureTotalTime);
            final long _tmpLectureCurTime;
            _tmpLectureCurTime = _cursor.getLong(_cursorIndexOfLectureCurTime);
            final int _tmpLectureProgress;
            _tmpLectureProgress = _cursor.getInt(_cursorIndexOfLectureProgress);
            final boolean _tmpFavorite;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfFavorite);
            _tmpFavorite = _tmp_1 != 0;
            final String _tmpCourseName;
            _tmpCourseName = _cursor.getString(_cursorIndexOfCourseName);
            final Date _tmpFavoriteDate;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfFavoriteDate)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfFavoriteDate);
            }
            _tmpFavoriteDate = __converters.fromTimestamp(_tmp_2);
            final int _tmpIndex;
            _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
            _item = new Lecture(_tmpLectureOrder,_tmpLectureName,_tmpLectureThumbnail,_tmpLecturePath,_tmpLectureDate,_tmpLectureTotalTime,_tmpLectureCurTime,_tmpLectureProgress,_tmpFavorite,_tmpCourseName,_tmpFavoriteDate,_tmpIndex);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed on every path, including a throwing column lookup.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // As with the other observable queries, the bound statement is kept until this LiveData is
        // collected.
        _statement.release();
      }
    }.getLiveData();
  }
}
