/*
 * Persists StatusInOutModel rows in the `StatusInOutModel` table through Room; each row holds an
 * id, ten string flags, a paging token and two whole numbers. The constructor builds the insertion
 * adapter, a delete-by-id adapter and a shared delete-all statement once. insertAll and deleteAll
 * each wrap their work in a transaction, and getAll reads every row back through a pooled query.
 * Numeric fields are written with bindLong and read with getInt, while the string fields carry
 * null through as SQL NULL in both directions.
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

import com.torraro.retail.models.StatusInOutModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Blocking DAO: every call runs on the caller's thread and returns after SQLite is done.
 */
public final class StatusInOutModelDao_Impl implements StatusInOutModelDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<StatusInOutModel> __insertionAdapterOfStatusInOutModel;

  private final EntityDeletionOrUpdateAdapter<StatusInOutModel> __deletionAdapterOfStatusInOutModel;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public StatusInOutModelDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Built once here; insert reuses this compiled statement and calls bind once per list element.
    this.__insertionAdapterOfStatusInOutModel = new EntityInsertionAdapter<StatusInOutModel>(__db) {
      @Override
      protected String createQuery() {
        // Fourteen columns. Bind indexes 1 to 14 follow this order exactly, so adding or moving a
        // column means changing the bind positions too. A row that collides on a unique key
        // aborts the insert.
        return "INSERT OR ABORT INTO `StatusInOutModel` (`id`,`can_add_store`,`mandatory_capture`,`show_capture_store`,`show_capture_avatar`,`can_update_store_name`,`can_register_store_name`,`mandatory_upload_selfie`,`can_register_address`,`can_update_address`,`show_popup`,`next_page_token`,`nearby_type_index`,`no_more_data`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Positions 1, 13 and 14 take bindLong with no null check; every other position is a string
      // where null becomes NULL. A model with id 7, nearby_type_index 2 and noMoreData 1 binds 7
      // at position 1, 2 at 13 and 1 at 14.
      @Override
      protected void bind(SupportSQLiteStatement stmt, StatusInOutModel value) {
        stmt.bindLong(1, value.id);
        if (value.can_add_store == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.can_add_store);
        }
        if (value.mandatory_capture == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.mandatory_capture);
        }
        if (value.show_capture_store == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.show_capture_store);
        }
        if (value.show_capture_avatar == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.show_capture_avatar);
        }
        if (value.can_update_store_name == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.can_update_store_name);
        }
        if (value.can_register_store_name == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.can_register_store_name);
        }
        if (value.mandatory_upload_selfie == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.mandatory_upload_selfie);
        }
        if (value.can_register_address == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.can_register_address);
        }
        if (value.can_update_address == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.can_update_address);
        }
        if (value.show_popup == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.show_popup);
        }
        // Field nextPageToken and column `next_page_token` differ in name, so renaming either side
        // has to keep position 12 pointing at the same value.
        if (value.nextPageToken == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.nextPageToken);
        }
        stmt.bindLong(13, value.nearby_type_index);
        // noMoreData is stored as a whole number, not as text, so it reads back with getInt in
        // getAll.
        stmt.bindLong(14, value.noMoreData);
      }
    };
    // Matches by `id` alone; none of the other thirteen columns take part in choosing the row.
    this.__deletionAdapterOfStatusInOutModel = new EntityDeletionOrUpdateAdapter<StatusInOutModel>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `StatusInOutModel` WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, StatusInOutModel value) {
        stmt.bindLong(1, value.id);
      }
    };
    // One argument-free statement that removes every status row, shared across deleteAll calls.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM StatusInOutModel";
        return _query;
      }
    };
  }

  /**
   * All rows are written in one transaction; a failure on any row throws before
   * setTransactionSuccessful, so endTransaction discards the rows written earlier in the same
   * call, and an empty list commits nothing.
   */
  @Override
  public void insertAll(final List<StatusInOutModel> checkInOptionModels) {
    // Room throws here if the thread is inside a suspending Room transaction, where this blocking
    // call must not run.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfStatusInOutModel.insert(checkInOptionModels);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Acquires the shared statement, deletes every row inside a transaction and releases the
   * statement in the outer finally whatever happens; the count of affected rows is not returned.
   */
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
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
   * Returns a new list with one model per stored row, in the order SQLite yields since there is no
   * ORDER BY; an empty table gives an empty list.
   */
  @Override
  public List<StatusInOutModel> getAll() {
    final String _sql = "SELECT * FROM StatusInOutModel";
    // Zero bind arguments; the pooled query goes back to the pool in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // All fourteen indexes are resolved before the first row, so a renamed or dropped column
      // throws at once instead of partway through the loop.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCanAddStore = CursorUtil.getColumnIndexOrThrow(_cursor, "can_add_store");
      final int _cursorIndexOfMandatoryCapture = CursorUtil.getColumnIndexOrThrow(_cursor, "mandatory_capture");
      final int _cursorIndexOfShowCaptureStore = CursorUtil.getColumnIndexOrThrow(_cursor, "show_capture_store");
      final int _cursorIndexOfShowCaptureAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "show_capture_avatar");
      final int _cursorIndexOfCanUpdateStoreName = CursorUtil.getColumnIndexOrThrow(_cursor, "can_update_store_name");
      final int _cursorIndexOfCanRegisterStoreName = CursorUtil.getColumnIndexOrThrow(_cursor, "can_register_store_name");
      final int _cursorIndexOfMandatoryUploadSelfie = CursorUtil.getColumnIndexOrThrow(_cursor, "mandatory_upload_selfie");
      final int _cursorIndexOfCanRegisterAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "can_register_address");
      final int _cursorIndexOfCanUpdateAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "can_update_address");
      final int _cursorIndexOfShowPopup = CursorUtil.getColumnIndexOrThrow(_cursor, "show_popup");
      final int _cursorIndexOfNextPageToken = CursorUtil.getColumnIndexOrThrow(_cursor, "next_page_token");
      final int _cursorIndexOfNearbyTypeIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "nearby_type_index");
      final int _cursorIndexOfNoMoreData = CursorUtil.getColumnIndexOrThrow(_cursor, "no_more_data");
      // Capacity equals the row count, e.g. 3 rows give capacity 3, so the list is not regrown
      // while filling.
      final List<StatusInOutModel> _result = new ArrayList<StatusInOutModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final StatusInOutModel _item;
        // Built with the no-argument constructor and filled field by field; every column is copied
        // before the item joins the list.
        _item = new StatusInOutModel();
        // id, nearby_type_index and no_more_data are read with getInt and assigned without an
        // isNull check, unlike the string columns.
        _item.id = _cursor.getInt(_cursorIndexOfId);
        final String _tmpCan_add_store;
        if (_cursor.isNull(_cursorIndexOfCanAddStore)) {
          _tmpCan_add_store = null;
        } else {
          _tmpCan_add_store = _cursor.getString(_cursorIndexOfCanAddStore);
        }
        _item.can_add_store = _tmpCan_add_store;
        final String _tmpMandatory_capture;
        if (_cursor.isNull(_cursorIndexOfMandatoryCapture)) {
          _tmpMandatory_capture = null;
        } else {
          _tmpMandatory_capture = _cursor.getString(_cursorIndexOfMandatoryCapture);
        }
        _item.mandatory_capture = _tmpMandatory_capture;
        final String _tmpShow_capture_store;
        if (_cursor.isNull(_cursorIndexOfShowCaptureStore)) {
          _tmpShow_capture_store = null;
        } else {
          _tmpShow_capture_store = _cursor.getString(_cursorIndexOfShowCaptureStore);
        }
        _item.show_capture_store = _tmpShow_capture_store;
        final String _tmpShow_capture_avatar;
        if (_cursor.isNull(_cursorIndexOfShowCaptureAvatar)) {
          _tmpShow_capture_avatar = null;
        } else {
          _tmpShow_capture_avatar = _cursor.getString(_cursorIndexOfShowCaptureAvatar);
        }
        _item.show_capture_avatar = _tmpShow_capture_avatar;
        final String _tmpCan_update_store_name;
        if (_cursor.isNull(_cursorIndexOfCanUpdateStoreName)) {
          _tmpCan_update_store_name = null;
        } else {
          _tmpCan_update_store_name = _cursor.getString(_cursorIndexOfCanUpdateStoreName);
        }
        _item.can_update_store_name = _tmpCan_update_store_name;
        final String _tmpCan_register_store_name;
        if (_cursor.isNull(_cursorIndexOfCanRegisterStoreName)) {
          _tmpCan_register_store_name = null;
        } else {
          _tmpCan_register_store_name = _cursor.getString(_cursorIndexOfCanRegisterStoreName);
        }
        _item.can_register_store_name = _tmpCan_register_store_name;
        final String _tmpMandatory_upload_selfie;
        if (_cursor.isNull(_cursorIndexOfMandatoryUploadSelfie)) {
          _tmpMandatory_upload_selfie = null;
        } else {
          _tmpMandatory_upload_selfie = _cursor.getString(_cursorIndexOfMandatoryUploadSelfie);
        }
        _item.mandatory_upload_selfie = _tmpMandatory_upload_selfie;
        final String _tmpCan_register_address;
        if (_cursor.isNull(_cursorIndexOfCanRegisterAddress)) {
          _tmpCan_register_address = null;
        } else {
          _tmpCan_register_address = _cursor.getString(_cursorIndexOfCanRegisterAddress);
        }
        _item.can_register_address = _tmpCan_register_address;
        final String _tmpCan_update_address;
        if (_cursor.isNull(_cursorIndexOfCanUpdateAddress)) {
          _tmpCan_update_address = null;
        } else {
          _tmpCan_update_address = _cursor.getString(_cursorIndexOfCanUpdateAddress);
        }
        _item.can_update_address = _tmpCan_update_address;
        final String _tmpShow_popup;
        if (_cursor.isNull(_cursorIndexOfShowPopup)) {
          _tmpShow_popup = null;
        } else {
          _tmpShow_popup = _cursor.getString(_cursorIndexOfShowPopup);
        }
        _item.show_popup = _tmpShow_popup;
        final String _tmpNextPageToken;
        if (_cursor.isNull(_cursorIndexOfNextPageToken)) {
          _tmpNextPageToken = null;
        } else {
          _tmpNextPageToken = _cursor.getString(_cursorIndexOfNextPageToken);
        }
        // Column `next_page_token` lands back in nextPageToken, mirroring position 12 of the
        // insert.
        _item.nextPageToken = _tmpNextPageToken;
        _item.nearby_type_index = _cursor.getInt(_cursorIndexOfNearbyTypeIndex);
        _item.noMoreData = _cursor.getInt(_cursorIndexOfNoMoreData);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cursor closed and query released even if an index lookup or a read throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Empty because every column here is a string or a number bound directly, so no type converter
   * is needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
