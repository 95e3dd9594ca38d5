/*
 * Creates the SQLite open helper for the course and lecture database and hands out its two DAOs.
 * The delegate given to RoomOpenHelper builds both tables on first creation and checks their shape
 * against the expected TableInfo after a migration. On each open it stores the database, starts
 * invalidation tracking and forwards events to the registered callbacks. DAO accessors create one
 * instance each on first call, and clearAllTables empties both tables in one transaction before
 * compacting the file.
 */
package com.telbemex.russiatab.data;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * The database Room finds by reflection for AppDatabase: the Course and Lecture tables with the
 * columns and indices their entities declare. The identity hash is the MD5 of the create
 * statements below.
 */
@SuppressWarnings("unchecked")
public class AppDatabase_Impl extends AppDatabase {
  /**
   * Volatile so the unlocked first check in courseDao sees a fully built instance made on another
   * thread.
   */
  private volatile CourseDao _courseDao;

  private volatile LectureDao _lectureDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 1; RoomOpenHelper compares it with the stored version to decide whether to
    // create the tables, run migrations and validate them, or drop and recreate when the
    // configuration allows destructive migration.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The key column is quoted because INDEX is an SQL keyword; AUTOINCREMENT keeps SQLite
        // from reusing the key of a deleted row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Course` (`course_order` INTEGER NOT NULL, `course_name` TEXT NOT NULL, `course_thumbnail` TEXT NOT NULL, `lecture_cnt` INTEGER NOT NULL, `course_progress` INTEGER NOT NULL, `index` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // Course names are unique, so an INSERT OR REPLACE from CourseDao with an existing name
        // deletes the old row and writes a new one.
        _db.execSQL("CREATE UNIQUE INDEX `index_Course_course_name` ON `Course` (`course_name`)");
        // Lectures point at their course by course_name text with no foreign key, so deleting a
        // course leaves its lectures in place; lecture_date and favorite_date are the only
        // nullable columns.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Lecture` (`lecture_order` INTEGER NOT NULL, `lecture_name` TEXT NOT NULL, `lecture_thumbnail` TEXT NOT NULL, `lecture_path` TEXT NOT NULL, `lecture_date` INTEGER, `lecture_total_time` INTEGER NOT NULL, `lecture_cur_time` INTEGER NOT NULL, `lecture_progress` INTEGER NOT NULL, `is_favorite` INTEGER NOT NULL, `course_name` TEXT NOT NULL, `favorite_date` INTEGER, `index` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // Non-unique indices for lookups by lecture order and by name; dropping a table in
        // dropAllTables drops its indices too, so a rebuild creates them afresh.
        _db.execSQL("CREATE INDEX `index_Lecture_lecture_order` ON `Lecture` (`lecture_order`)");
        _db.execSQL("CREATE INDEX `index_Lecture_lecture_name` ON `Lecture` (`lecture_name`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash stored here is read back on later opens and compared with the expected hash
        // passed to RoomOpenHelper below; a mismatch stops the open.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"4a19ad6edd930882c333e11cc62f0120\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the entity tables are dropped; room_master_table stays and its row is overwritten
        // by the INSERT OR REPLACE in createAllTables.
        _db.execSQL("DROP TABLE IF EXISTS `Course`");
        _db.execSQL("DROP TABLE IF EXISTS `Lecture`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when no callbacks were added through the builder.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored before tracker setup and callbacks, so both already see an open
        // database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      /**
       * Compares the tables found after a migration with the ones the entities declare.
       */
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Each Column gives the name, declared type, whether it is NOT NULL, and its position in
        // the primary key, 0 meaning not part of it.
        final HashMap<String, TableInfo.Column> _columnsCourse = new HashMap<String, TableInfo.Column>(6);
        _columnsCourse.put("course_order", new TableInfo.Column("course_order", "INTEGER", true, 0));
        _columnsCourse.put("course_name", new TableInfo.Column("course_name", "TEXT", true, 0));
        _columnsCourse.put("course_thumbnail", new TableInfo.Column("course_thumbnail", "TEXT", true, 0));
        _columnsCourse.put("lecture_cnt", new TableInfo.Column("lecture_cnt", "INTEGER", true, 0));
        _columnsCourse.put("course_progress", new TableInfo.Column("course_progress", "INTEGER", true, 0));
        _columnsCourse.put("index", new TableInfo.Column("index", "INTEGER", true, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCourse = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCourse = new HashSet<TableInfo.Index>(1);
        _indicesCourse.add(new TableInfo.Index("index_Course_course_name", true, Arrays.asList("course_name")));
        final TableInfo _infoCourse = new TableInfo("Course", _columnsCourse, _foreignKeysCourse, _indicesCourse);
        // Reads the live schema; any difference from the expected columns, keys or indices makes
        // equals fail and the open throws.
        final TableInfo _existingCourse = TableInfo.read(_db, "Course");
        if (! _infoCourse.equals(_existingCourse)) {
          throw new IllegalStateException("Migration didn't properly handle Course(com.telbemex.russiatab.data.Course).\n"
                  + " Expected:\n" + _infoCourse + "\n"
                  + " Found:\n" + _existingCourse);
        }
        final HashMap<String, TableInfo.Column> _columnsLecture = new HashMap<String, TableInfo.Column>(12);
        _columnsLecture.put("lecture_order", new TableInfo.Column("lecture_order", "INTEGER", true, 0));
        _columnsLecture.put("lecture_name", new TableInfo.Column("lecture_name", "TEXT", true, 0));
        _columnsLecture.put("lecture_thumbnail", new TableInfo.Column("lecture_thumbnail", "TEXT", true, 0));
        _columnsLecture.put("lecture_path", new TableInfo.Column("lecture_path", "TEXT", true, 0));
        _columnsLecture.put("lecture_date", new TableInfo.Column("lecture_date", "INTEGER", false, 0));
        _columnsLecture.put("lecture_total_time", new TableInfo.Column("lecture_total_time", "INTEGER", true, 0));
        _columnsLecture.put("lecture_cur_time", new TableInfo.Column("lecture_cur_time", "INTEGER", true, 0));
        _columnsLecture.put("lecture_progress", new TableInfo.Column("lecture_progress", "INTEGER", true, 0));
        _columnsLecture.put("is_favorite", new TableInfo.Column("is_favorite", "INTEGER", true, 0));
        _columnsLecture.put("course_name", new TableInfo.Column("course_name", "TEXT", true, 0));
        _columnsLecture.put("favorite_date", new TableInfo.Column("favorite_date", "INTEGER", false, 0));
        _columnsLecture.put("index", new TableInfo.Column("index", "INTEGER", true, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLecture = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLecture = new HashSet<TableInfo.Index>(2);
        _indicesLecture.add(new TableInfo.Index("index_Lecture_lecture_order", false, Arrays.asList("lecture_order")));
        _indicesLecture.add(new TableInfo.Index("index_Lecture_lecture_name", false, Arrays.asList("lecture_name")));
        final TableInfo _infoLecture = new TableInfo("Lecture", _columnsLecture, _foreignKeysLecture, _indicesLecture);
        final TableInfo _existingLecture = TableInfo.read(_db, "Lecture");
        if (! _infoLecture.equals(_existingLecture)) {
          throw new IllegalStateException("Migration didn't properly handle Lecture(com.telbemex.russiatab.data.Lecture).\n"
                  + " Expected:\n" + _infoLecture + "\n"
                  + " Found:\n" + _existingLecture);
        }
      }
    }, "4a19ad6edd930882c333e11cc62f0120", "4a19ad6edd930882c333e11cc62f0120");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the configuration, so the builder decides which SQLite implementation
    // backs the helper.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Both tables are tracked, so the LiveData queries of either DAO re-run after a write.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "Course","Lecture");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Course`");
      _db.execSQL("DELETE FROM `Lecture`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint runs after endTransaction to fold the write-ahead log into the main file;
      // VACUUM cannot run inside a transaction, so it is skipped while a caller's outer
      // transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Each DAO is made once, on first use, under the database's lock.
   */
  @Override
  public CourseDao courseDao() {
    // Double-checked: the fast path skips the lock once the DAO exists, and the second null check
    // inside the lock stops two threads from each making one.
    if (_courseDao != null) {
      return _courseDao;
    } else {
      synchronized(this) {
        if(_courseDao == null) {
          _courseDao = new CourseDao_Impl(this);
        }
        return _courseDao;
      }
    }
  }

  @Override
  public LectureDao lectureDao() {
    if (_lectureDao != null) {
      return _lectureDao;
    } else {
      synchronized(this) {
        if(_lectureDao == null) {
          _lectureDao = new LectureDao_Impl(this);
        }
        return _lectureDao;
      }
    }
  }
}
