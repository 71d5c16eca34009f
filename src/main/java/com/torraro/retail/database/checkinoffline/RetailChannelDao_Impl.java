/*
 * Saves and lists retail channels, each a `name` and `retail_id` pair, in the `RetailChannel`
 * table through Room. The constructor prepares an insert-or-ignore adapter, a delete-by-retail_id
 * adapter and a delete-all statement. insertAll writes a list in one transaction, and getAll maps
 * every row back onto the public fields of new RetailChannel objects.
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

import com.torraro.retail.models.RetailChannel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class RetailChannelDao_Impl implements RetailChannelDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RetailChannel> __insertionAdapterOfRetailChannel;

  private final EntityDeletionOrUpdateAdapter<RetailChannel> __deletionAdapterOfRetailChannel;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public RetailChannelDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Clashes are skipped row by row rather than failing the batch, so a list with one
    // already-stored channel still stores all the others.
    this.__insertionAdapterOfRetailChannel = new EntityInsertionAdapter<RetailChannel>(__db) {
      @Override
      protected String createQuery() {
        // A row that collides on a unique key is skipped and the stored row is kept. Index 1 binds `name` and
        // index 2 binds `retail_id`, matching this column order.
        return "INSERT OR IGNORE INTO `RetailChannel` (`name`,`retail_id`) VALUES (?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, RetailChannel value) {
        // Public fields are read directly; null name or retail_id binds NULL at position 1 or 2.
        if (value.name == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.name);
        }
        if (value.retail_id == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.retail_id);
        }
      }
    };
    // Matches on `retail_id` only; a null retail_id binds NULL, which `=` never matches, so
    // nothing is deleted for it.
    this.__deletionAdapterOfRetailChannel = new EntityDeletionOrUpdateAdapter<RetailChannel>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `RetailChannel` WHERE `retail_id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, RetailChannel value) {
        if (value.retail_id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.retail_id);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM RetailChannel";
        return _query;
      }
    };
  }

  /**
   * Commits the whole list together; key clashes are absorbed by OR IGNORE, but any other failure
   * skips setTransactionSuccessful and rolls back every row of the call.
   */
  @Override
  public void insertAll(final List<RetailChannel> retailChannels) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRetailChannel.insert(retailChannels);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Reads all rows with no ORDER BY, returning a new list that is empty, not null, when the table
   * has no rows.
   */
  @Override
  public List<RetailChannel> getAll() {
    final String _sql = "SELECT * FROM RetailChannel";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Both indexes are resolved by name before the loop, and a missing column throws before any
      // row is read.
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfRetailId = CursorUtil.getColumnIndexOrThrow(_cursor, "retail_id");
      final List<RetailChannel> _result = new ArrayList<RetailChannel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final RetailChannel _item;
        // Built with the no-argument constructor and filled field by field; a NULL column leaves
        // that field null.
        _item = new RetailChannel();
        if (_cursor.isNull(_cursorIndexOfName)) {
          _item.name = null;
        } else {
          _item.name = _cursor.getString(_cursorIndexOfName);
        }
        if (_cursor.isNull(_cursorIndexOfRetailId)) {
          _item.retail_id = null;
        } else {
          _item.retail_id = _cursor.getString(_cursorIndexOfRetailId);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cursor closed and pooled query released whether mapping succeeds or throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Empty because both columns are plain strings and need no type converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
