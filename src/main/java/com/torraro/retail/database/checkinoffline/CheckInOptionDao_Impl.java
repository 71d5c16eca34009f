/*
 * Stores and reads check-in options through Room's RoomDatabase, mapping each CheckInOptionModel
 * onto the thirteen columns of the `CheckInOptionModel` table. The constructor builds the
 * insertion adapter, a delete-by-id adapter and a shared delete-all statement once, and the DAO
 * methods reuse them for the object's lifetime. The answers list is the only field passed through
 * CheckInOptionAnswerConverter: it becomes one string on write and is turned back into a list on
 * read. insertAll and deleteAll each run inside their own transaction, while getAll reads every
 * row through a pooled query and closes its cursor in a finally block.
 */
package com.torraro.retail.database.checkinoffline;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.torraro.retail.database.converters.CheckInOptionAnswerConverter;
import com.torraro.retail.models.CheckInOptionModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements CheckInOptionDao over one RoomDatabase; every method is a plain blocking call that
 * returns only once SQLite has finished.
 */
public final class CheckInOptionDao_Impl implements CheckInOptionDao {
  /**
   * Single database handle that all three statements are built on and that every transaction here
   * begins and ends on.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CheckInOptionModel> __insertionAdapterOfCheckInOptionModel;

  /**
   * One converter instance serves both directions, so bind and getAll use the same string format
   * for the answer column.
   */
  private final CheckInOptionAnswerConverter __checkInOptionAnswerConverter = new CheckInOptionAnswerConverter();

  private final EntityDeletionOrUpdateAdapter<CheckInOptionModel> __deletionAdapterOfCheckInOptionModel;

  /**
   * Reused across deleteAll calls through acquire and release instead of being recompiled on every
   * call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Only builds the statement objects; no SQL is executed here.
   */
  public CheckInOptionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // insert calls bind once for each list element and reuses the one compiled INSERT, so per-row
    // work is binding and executing only.
    this.__insertionAdapterOfCheckInOptionModel = new EntityInsertionAdapter<CheckInOptionModel>(__db) {
      @Override
      protected String createQuery() {
        // OR ABORT means a row that collides on a unique key throws and the batch is rolled back,
        // as the plain @Insert declares. Bind indexes 1 to 13 follow this column list, so the two must be
        // reordered together.
        return "INSERT OR ABORT INTO `CheckInOptionModel` (`id`,`name`,`icon`,`type`,`editable`,`mandatory`,`addable`,`answer`,`answered`,`answeredId`,`storeId`,`selectedCorporateId`,`filterByCorporateId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Each string getter fills exactly one position: null becomes SQL NULL and any other value
      // is bound as text. For a model with id "a1" and a null icon, position 1 gets "a1" and
      // position 3 gets NULL.
      @Override
      protected void bind(SupportSQLiteStatement stmt, CheckInOptionModel value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getIcon() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getIcon());
        }
        if (value.getType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getType());
        }
        if (value.getEditAble() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getEditAble());
        }
        if (value.getMandatory() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMandatory());
        }
        if (value.getAddAble() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAddAble());
        }
        // The answers list is flattened to one string before binding; whatever the converter
        // returns, including null, decides whether column 8 holds text or NULL.
        final String _tmp;
        _tmp = __checkInOptionAnswerConverter.listToString(value.getAnswers());
        if (_tmp == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp);
        }
        // answered through filterByCorporateId are applied with setters on read, but on write they
        // bind like every other field, at positions 9 to 13.
        if (value.getAnswered() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getAnswered());
        }
        if (value.getAnsweredId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getAnsweredId());
        }
        if (value.getStoreId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getStoreId());
        }
        if (value.getSelectedCorporateId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getSelectedCorporateId());
        }
        if (value.getFilterByCorporateId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getFilterByCorporateId());
        }
      }
    };
    // Matches rows by `id` alone. A model whose id is null binds NULL, and in SQL `id = NULL`
    // matches no row, so such a model deletes nothing.
    this.__deletionAdapterOfCheckInOptionModel = new EntityDeletionOrUpdateAdapter<CheckInOptionModel>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `CheckInOptionModel` WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, CheckInOptionModel value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    // Removes every row of the table in one statement, with no WHERE clause and no bound
    // arguments.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM CheckInOptionModel";
        return _query;
      }
    };
  }

  /**
   * Writes the whole list in one transaction. Any exception from a row skips
   * setTransactionSuccessful, so endTransaction in the finally block discards every row already
   * written in this call. An empty list commits an empty transaction.
   */
  @Override
  public void insertAll(final List<CheckInOptionModel> checkInOptionModels) {
    // Room throws here if the calling thread is inside a suspending (coroutine) Room transaction,
    // which this blocking call must not run in.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCheckInOptionModel.insert(checkInOptionModels);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Clears the table inside its own transaction; the count of deleted rows from
   * executeUpdateDelete is dropped, so callers cannot tell how many rows went.
   */
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in the outer finally, so the statement is
    // handed back even when the delete or the commit throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * Returns every stored row as a new list, in whatever order SQLite yields because the query has
   * no ORDER BY; an empty table gives an empty list, never null.
   */
  @Override
  public List<CheckInOptionModel> getAll() {
    final String _sql = "SELECT * FROM CheckInOptionModel";
    // Pooled query with zero bind arguments; it is returned to the pool in the finally block
    // below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The null argument means this query cannot be cancelled once started.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name before the loop, so SELECT * does not depend
      // on column order, and a missing column throws instead of filling the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfEditAble = CursorUtil.getColumnIndexOrThrow(_cursor, "editable");
      final int _cursorIndexOfMandatory = CursorUtil.getColumnIndexOrThrow(_cursor, "mandatory");
      final int _cursorIndexOfAddAble = CursorUtil.getColumnIndexOrThrow(_cursor, "addable");
      final int _cursorIndexOfAnswers = CursorUtil.getColumnIndexOrThrow(_cursor, "answer");
      final int _cursorIndexOfAnswered = CursorUtil.getColumnIndexOrThrow(_cursor, "answered");
      final int _cursorIndexOfAnsweredId = CursorUtil.getColumnIndexOrThrow(_cursor, "answeredId");
      final int _cursorIndexOfStoreId = CursorUtil.getColumnIndexOrThrow(_cursor, "storeId");
      final int _cursorIndexOfSelectedCorporateId = CursorUtil.getColumnIndexOrThrow(_cursor, "selectedCorporateId");
      final int _cursorIndexOfFilterByCorporateId = CursorUtil.getColumnIndexOrThrow(_cursor, "filterByCorporateId");
      // Capacity comes from the row count up front; with 5 rows the list starts at capacity 5 and
      // never has to grow while filling.
      final List<CheckInOptionModel> _result = new ArrayList<CheckInOptionModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final CheckInOptionModel _item;
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpIcon;
        if (_cursor.isNull(_cursorIndexOfIcon)) {
          _tmpIcon = null;
        } else {
          _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        }
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        final String _tmpEditAble;
        if (_cursor.isNull(_cursorIndexOfEditAble)) {
          _tmpEditAble = null;
        } else {
          _tmpEditAble = _cursor.getString(_cursorIndexOfEditAble);
        }
        final String _tmpMandatory;
        if (_cursor.isNull(_cursorIndexOfMandatory)) {
          _tmpMandatory = null;
        } else {
          _tmpMandatory = _cursor.getString(_cursorIndexOfMandatory);
        }
        final String _tmpAddAble;
        if (_cursor.isNull(_cursorIndexOfAddAble)) {
          _tmpAddAble = null;
        } else {
          _tmpAddAble = _cursor.getString(_cursorIndexOfAddAble);
        }
        final List _tmpAnswers;
        // A NULL answer column is still passed to stringToList as null; what the list becomes in
        // that case is decided by the converter.
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfAnswers)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfAnswers);
        }
        _tmpAnswers = __checkInOptionAnswerConverter.stringToList(_tmp);
        // Only the first eight columns go through the constructor; the remaining five are applied
        // with setters below, and all of them are set before the item is added to the result.
        _item = new CheckInOptionModel(_tmpId,_tmpName,_tmpIcon,_tmpType,_tmpEditAble,_tmpMandatory,_tmpAddAble,_tmpAnswers);
        final String _tmpAnswered;
        if (_cursor.isNull(_cursorIndexOfAnswered)) {
          _tmpAnswered = null;
        } else {
          _tmpAnswered = _cursor.getString(_cursorIndexOfAnswered);
        }
        _item.setAnswered(_tmpAnswered);
        final String _tmpAnsweredId;
        if (_cursor.isNull(_cursorIndexOfAnsweredId)) {
          _tmpAnsweredId = null;
        } else {
          _tmpAnsweredId = _cursor.getString(_cursorIndexOfAnsweredId);
        }
        _item.setAnsweredId(_tmpAnsweredId);
        final String _tmpStoreId;
        if (_cursor.isNull(_cursorIndexOfStoreId)) {
          _tmpStoreId = null;
        } else {
          _tmpStoreId = _cursor.getString(_cursorIndexOfStoreId);
        }
        _item.setStoreId(_tmpStoreId);
        final String _tmpSelectedCorporateId;
        if (_cursor.isNull(_cursorIndexOfSelectedCorporateId)) {
          _tmpSelectedCorporateId = null;
        } else {
          _tmpSelectedCorporateId = _cursor.getString(_cursorIndexOfSelectedCorporateId);
        }
        _item.setSelectedCorporateId(_tmpSelectedCorporateId);
        final String _tmpFilterByCorporateId;
        if (_cursor.isNull(_cursorIndexOfFilterByCorporateId)) {
          _tmpFilterByCorporateId = null;
        } else {
          _tmpFilterByCorporateId = _cursor.getString(_cursorIndexOfFilterByCorporateId);
        }
        _item.setFilterByCorporateId(_tmpFilterByCorporateId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cursor and pooled query are both released even if a column lookup or a converter call
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Empty because the one converter this DAO needs is created directly as a field rather than
   * supplied from outside.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
