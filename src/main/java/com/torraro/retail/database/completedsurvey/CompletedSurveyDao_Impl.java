/*
 * Saves, deletes and lists CompletedSurvey rows in SQLite through Room. The constructor builds
 * reusable statements on the shared RoomDatabase: an insert-or-replace adapter, a delete-by-id
 * adapter and a delete-all statement. Each write method wraps its adapter call in a transaction
 * that commits only if setTransactionSuccessful runs before endTransaction. getAll runs a fresh
 * query and maps each cursor row back into a CompletedSurvey by column name.
 */
package com.torraro.retail.database.completedsurvey;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.torraro.retail.models.CompletedSurvey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CompletedSurveyDao_Impl implements CompletedSurveyDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CompletedSurvey> __insertionAdapterOfCompletedSurvey;

  private final EntityDeletionOrUpdateAdapter<CompletedSurvey> __deletionAdapterOfCompletedSurvey;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public CompletedSurveyDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCompletedSurvey = new EntityInsertionAdapter<CompletedSurvey>(__db) {
      @Override
      protected String createQuery() {
        // An id of 0 is bound as NULL through nullif, so a new entity is inserted without an
        // explicit id of 0. Any other id, such as 7, is written as given, and OR REPLACE replaces
        // a row that conflicts with it.
        return "INSERT OR REPLACE INTO `CompletedSurvey` (`id`,`survey_id`,`store_location_id`,`date`,`user_id`,`checkin_time`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, CompletedSurvey value) {
        // The id is a primitive and always bound. The other columns are nullable and bound as SQL
        // NULL when absent, because bindString and bindLong take no null.
        stmt.bindLong(1, value.getId());
        if (value.getSurveyId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSurveyId());
        }
        if (value.getStoreLocationId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getStoreLocationId());
        }
        if (value.getDate() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getDate());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUserId());
        }
        if (value.getCheckInTime() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCheckInTime());
        }
      }
    };
    this.__deletionAdapterOfCompletedSurvey = new EntityDeletionOrUpdateAdapter<CompletedSurvey>(__db) {
      @Override
      protected String createQuery() {
        // Rows are matched only by id, so the other fields of the object passed in do not affect
        // which row is deleted.
        return "DELETE FROM `CompletedSurvey` WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, CompletedSurvey value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM CompletedSurvey";
        return _query;
      }
    };
  }

  @Override
  public void insert(final CompletedSurvey completedSurvey) {
    // The check runs before the transaction opens, so a misuse fails without touching the
    // database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCompletedSurvey.insert(completedSurvey);
      __db.setTransactionSuccessful();
    } finally {
      // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls back,
      // leaving the table unchanged.
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final CompletedSurvey completedSurvey) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfCompletedSurvey.handle(completedSurvey);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<CompletedSurvey> completedSurveys) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All the deletions share one transaction, so an exception midway rolls back the rows
      // already deleted.
      __deletionAdapterOfCompletedSurvey.handleMultiple(completedSurveys);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<CompletedSurvey> getAll() {
    final String _sql = "SELECT * FROM CompletedSurvey";
    // The query has no parameters, hence 0 bind slots. The pooled statement must be released in
    // the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false asks for no cursor copy and null passes no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are looked up by name once, so the table's column order does not matter. A missing
      // column throws before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSurveyId = CursorUtil.getColumnIndexOrThrow(_cursor, "survey_id");
      final int _cursorIndexOfStoreLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "store_location_id");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfCheckInTime = CursorUtil.getColumnIndexOrThrow(_cursor, "checkin_time");
      final List<CompletedSurvey> _result = new ArrayList<CompletedSurvey>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CompletedSurvey _item;
        final int _tmpId;
        // id is read with getInt, so a NULL id would come back as 0.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpSurveyId;
        if (_cursor.isNull(_cursorIndexOfSurveyId)) {
          _tmpSurveyId = null;
        } else {
          _tmpSurveyId = _cursor.getString(_cursorIndexOfSurveyId);
        }
        final String _tmpStoreLocationId;
        if (_cursor.isNull(_cursorIndexOfStoreLocationId)) {
          _tmpStoreLocationId = null;
        } else {
          _tmpStoreLocationId = _cursor.getString(_cursorIndexOfStoreLocationId);
        }
        // date is held as a Long, so a NULL column stays null instead of becoming 0.
        final Long _tmpDate;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmpDate = null;
        } else {
          _tmpDate = _cursor.getLong(_cursorIndexOfDate);
        }
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        final String _tmpCheckInTime;
        if (_cursor.isNull(_cursorIndexOfCheckInTime)) {
          _tmpCheckInTime = null;
        } else {
          _tmpCheckInTime = _cursor.getString(_cursorIndexOfCheckInTime);
        }
        _item = new CompletedSurvey(_tmpId,_tmpSurveyId,_tmpStoreLocationId,_tmpDate,_tmpUserId,_tmpCheckInTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the statement released even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  // No type converters are needed, so the list is empty.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
