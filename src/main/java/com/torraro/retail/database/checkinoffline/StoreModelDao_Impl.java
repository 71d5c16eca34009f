/*
 * Stores, reads and clears StoreModel rows in a SQLite table through Room. Writes go through one
 * insertion adapter that binds 34 columns by position. Three converters turn the list fields into
 * single string columns. Reads look up column indices by name, rebuild each StoreModel and run the
 * same converters in reverse. insertAll and deleteAll each wrap their work in a transaction on the
 * shared RoomDatabase. The three queries borrow a pooled RoomSQLiteQuery and close the cursor and
 * release the query in a finally block; the two single-row lookups return null when nothing
 * matches.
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

import com.torraro.retail.database.converters.CheckInAnswerConverter;
import com.torraro.retail.database.converters.CorporatesConverter;
import com.torraro.retail.database.converters.StoreSettingConditionConverter;
import com.torraro.retail.models.StoreModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Silences unchecked-cast warnings for the whole class; no runtime behaviour depends on it.
 */
@SuppressWarnings("unchecked")
public final class StoreModelDao_Impl implements StoreModelDao {
  /**
   * Turns the checkInAnswers list into the text stored in the answered column, and turns that text
   * back into a list. The same instance serves bind() and every read method, so a list must
   * survive the trip through listToString and stringToList.
   */
  private final CheckInAnswerConverter __checkInAnswerConverter = new CheckInAnswerConverter();

  /**
   * Plays the same role for the storeSettingConditions list and the store_setting_condition
   * column, in both the insert and the reads.
   */
  private final StoreSettingConditionConverter __storeSettingConditionConverter = new StoreSettingConditionConverter();

  /**
   * Plays the same role for the corporateModels list and the corporates column. corporateId is a
   * separate plain text column and does not pass through this converter.
   */
  private final CorporatesConverter __corporatesConverter = new CorporatesConverter();

  /**
   * The database handed in by the caller. Every statement, adapter and transaction in this class
   * runs against it, so it must stay open for as long as this object is used.
   */
  private final RoomDatabase __db;

  /**
   * Holds one prepared INSERT and reuses it for each entity, so insertAll does not rebuild the SQL
   * for every row.
   */
  private final EntityInsertionAdapter<StoreModel> __insertionAdapterOfStoreModel;

  /**
   * Deletes a single row matched by its storelocationid; it is built in the constructor with the
   * other statement holders.
   */
  private final EntityDeletionOrUpdateAdapter<StoreModel> __deletionAdapterOfStoreModel;

  /**
   * One compiled DELETE shared between calls. Each user must acquire it and hand it back with
   * release, which deleteAll does in a finally block.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Builds all three statement holders against the given database. The SQL text of each is
   * supplied through createQuery and is prepared when the statement is first acquired.
   */
  public StoreModelDao_Impl(RoomDatabase __db) {
    // Kept for the transaction calls and queries in the methods below; the adapters built next
    // receive the same instance.
    this.__db = __db;
    // createQuery and bind together define how one StoreModel becomes one INSERT, so a change to
    // either one must be matched in the other.
    this.__insertionAdapterOfStoreModel = new EntityInsertionAdapter<StoreModel>(__db) {
      @Override
      protected String createQuery() {
        // INSERT OR ABORT means a row that clashes with an existing one on a unique key fails, as
        // the plain @Insert declares, so the same store is not inserted twice. The column list
        // and the 34 placeholders are matched by position, so bind() must follow this exact order.
        return "INSERT OR ABORT INTO `StoreModel` (`storelocationid`,`address`,`original_address`,`email`,`telephone`,`contact_person`,`content`,`checkin_time`,`can_checkin_status`,`status`,`latitude`,`longitude`,`location_name`,`store_name`,`record_detail_id`,`avatar`,`name`,`mapping_id`,`store_group_id`,`store_group_name`,`created_date`,`updated_date`,`id`,`retail_id`,`chanel_name`,`show_album`,`pastdate_limit`,`start_date`,`end_date`,`location_type`,`answered`,`store_setting_condition`,`corporates`,`corporate_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, StoreModel value) {
        if (value.storelocationid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.storelocationid);
        }
        if (value.address == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.address);
        }
        if (value.original_address == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.original_address);
        }
        if (value.email == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.email);
        }
        if (value.telephone == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.telephone);
        }
        if (value.contact_person == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.contact_person);
        }
        // The comment field is written to the column named content at position 7. The reads map
        // content back to comment, so that pairing must be kept on both sides.
        if (value.comment == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.comment);
        }
        if (value.checkin_time == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.checkin_time);
        }
        // There is no null check because can_checkin_status is an int; bindLong widens it without
        // loss, and the reads get it back with getInt.
        stmt.bindLong(9, value.can_checkin_status);
        if (value.status == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.status);
        }
        if (value.latitude == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.latitude);
        }
        if (value.longitude == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.longitude);
        }
        if (value.location_name == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.location_name);
        }
        if (value.store_name == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.store_name);
        }
        if (value.record_detail_id == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.record_detail_id);
        }
        if (value.avatar == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.avatar);
        }
        if (value.name == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.name);
        }
        if (value.mapping_id == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.mapping_id);
        }
        if (value.store_group_id == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.store_group_id);
        }
        if (value.store_group_name == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.store_group_name);
        }
        if (value.created_date == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.created_date);
        }
        if (value.updated_date == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.updated_date);
        }
        if (value.id == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.id);
        }
        if (value.retail_id == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.retail_id);
        }
        // channelName goes to the column spelled chanel_name at position 25. Every read looks up
        // that exact name, so the spelling must match in all four places.
        if (value.channelName == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.channelName);
        }
        if (value.show_album == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.show_album);
        }
        if (value.pastdate_limit == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.pastdate_limit);
        }
        if (value.start_date == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.start_date);
        }
        if (value.end_date == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.end_date);
        }
        if (value.location_type == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.location_type);
        }
        // The three list fields are flattened to strings before binding. When a converter returns
        // null, the column gets SQL NULL rather than an empty string.
        final String _tmp;
        // checkInAnswers lands in the column named answered, at position 31.
        _tmp = __checkInAnswerConverter.listToString(value.checkInAnswers);
        if (_tmp == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = __storeSettingConditionConverter.listToString(value.storeSettingConditions);
        if (_tmp_1 == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = __corporatesConverter.listToString(value.corporateModels);
        if (_tmp_2 == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, _tmp_2);
        }
        // corporateId is stored as plain text, separate from the encoded corporates list bound at
        // 33.
        if (value.corporateId == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.corporateId);
        }
      }
    };
    // A DELETE keyed only on storelocationid; the rest of the entity plays no part in binding.
    this.__deletionAdapterOfStoreModel = new EntityDeletionOrUpdateAdapter<StoreModel>(__db) {
      @Override
      protected String createQuery() {
        // Only the key column appears, so bind() fills a single placeholder.
        return "DELETE FROM `StoreModel` WHERE `storelocationid` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, StoreModel value) {
        // A null storelocationid binds NULL. Because NULL = NULL is not true in SQL, that delete
        // matches no row.
        if (value.storelocationid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.storelocationid);
        }
      }
    };
    // Holds the unconditional delete of every StoreModel row. createQuery runs when the statement
    // is first acquired.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every row is removed whatever its storelocationid.
        final String _query = "DELETE FROM StoreModel";
        return _query;
      }
    };
  }

  /**
   * Inserts every model in the list inside one transaction. If any row hits the ABORT conflict,
   * insert throws and setTransactionSuccessful is skipped. endTransaction then rolls back the rows
   * already written in this call, so inserting [A, B, C] where B clashes leaves none of the three.
   * An empty list commits an empty transaction.
   */
  @Override
  public void insertAll(final List<StoreModel> users) {
    // Room's guard: it throws IllegalStateException when this blocking call runs on a coroutine
    // context taken from a suspending transaction instead of inside that transaction. Every method
    // here that touches the database starts with it.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter binds and runs its prepared INSERT once per element, in list order, all within
      // the transaction opened above.
      __insertionAdapterOfStoreModel.insert(users);
      // Success is marked only after insert returns, and that mark decides commit or rollback in
      // the finally below.
      __db.setTransactionSuccessful();
    } finally {
      // The transaction always ends here and commits only if it was marked successful, so an
      // exception never leaves it open.
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is borrowed before the transaction and returned in the outer finally. It
    // therefore goes back to its holder whether the delete succeeds, fails, or the transaction
    // cannot begin.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      // Started inside the outer try, so a failure here still reaches the release in the outer
      // finally.
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        // Reached only if the delete did not throw, so a failed delete is rolled back by the
        // endTransaction below.
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<StoreModel> getAll() {
    // SELECT * returns every column, which is why the indices are then found by name rather than
    // by position.
    final String _sql = "SELECT * FROM StoreModel";
    // Borrows a pooled query object with zero bind arguments. It must be released, which the
    // finally block does after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false tells DBUtil not to copy the cursor into memory first, and null means there is no
    // cancellation signal. The cursor therefore reads from the database until it is closed.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop, so the order in which SELECT
      // * returns columns does not matter. getColumnIndexOrThrow throws IllegalArgumentException
      // if a name such as content, chanel_name or answered is missing from the table.
      final int _cursorIndexOfStorelocationid = CursorUtil.getColumnIndexOrThrow(_cursor, "storelocationid");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfOriginalAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "original_address");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfTelephone = CursorUtil.getColumnIndexOrThrow(_cursor, "telephone");
      final int _cursorIndexOfContactPerson = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_person");
      // The content column feeds the comment field, matching position 7 in bind().
      final int _cursorIndexOfComment = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfCheckinTime = CursorUtil.getColumnIndexOrThrow(_cursor, "checkin_time");
      final int _cursorIndexOfCanCheckinStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "can_checkin_status");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfLocationName = CursorUtil.getColumnIndexOrThrow(_cursor, "location_name");
      final int _cursorIndexOfStoreName = CursorUtil.getColumnIndexOrThrow(_cursor, "store_name");
      final int _cursorIndexOfRecordDetailId = CursorUtil.getColumnIndexOrThrow(_cursor, "record_detail_id");
      final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfMappingId = CursorUtil.getColumnIndexOrThrow(_cursor, "mapping_id");
      final int _cursorIndexOfStoreGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "store_group_id");
      final int _cursorIndexOfStoreGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "store_group_name");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "created_date");
      final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_date");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRetailId = CursorUtil.getColumnIndexOrThrow(_cursor, "retail_id");
      // Looks up chanel_name, the column that bind() fills from channelName.
      final int _cursorIndexOfChannelName = CursorUtil.getColumnIndexOrThrow(_cursor, "chanel_name");
      final int _cursorIndexOfShowAlbum = CursorUtil.getColumnIndexOrThrow(_cursor, "show_album");
      final int _cursorIndexOfPastdateLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "pastdate_limit");
      final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date");
      final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "end_date");
      final int _cursorIndexOfLocationType = CursorUtil.getColumnIndexOrThrow(_cursor, "location_type");
      // The answered column holds the encoded checkInAnswers list.
      final int _cursorIndexOfCheckInAnswers = CursorUtil.getColumnIndexOrThrow(_cursor, "answered");
      final int _cursorIndexOfStoreSettingConditions = CursorUtil.getColumnIndexOrThrow(_cursor, "store_setting_condition");
      // corporates holds the encoded corporateModels list, while corporate_id below is plain text.
      final int _cursorIndexOfCorporateModels = CursorUtil.getColumnIndexOrThrow(_cursor, "corporates");
      final int _cursorIndexOfCorporateId = CursorUtil.getColumnIndexOrThrow(_cursor, "corporate_id");
      // The capacity comes from the row count, so a table of 2 rows allocates room for exactly 2
      // items, and the loop then adds those 2.
      final List<StoreModel> _result = new ArrayList<StoreModel>(_cursor.getCount());
      // The cursor starts before the first row, so the first moveToNext lands on row 0. The loop
      // ends when moveToNext returns false after the last row.
      while(_cursor.moveToNext()) {
        final StoreModel _item;
        _item = new StoreModel();
        // Every string field follows this pattern. isNull is checked first so that a NULL column
        // becomes a null field rather than whatever getString would give for NULL.
        if (_cursor.isNull(_cursorIndexOfStorelocationid)) {
          _item.storelocationid = null;
        } else {
          _item.storelocationid = _cursor.getString(_cursorIndexOfStorelocationid);
        }
        if (_cursor.isNull(_cursorIndexOfAddress)) {
          _item.address = null;
        } else {
          _item.address = _cursor.getString(_cursorIndexOfAddress);
        }
        if (_cursor.isNull(_cursorIndexOfOriginalAddress)) {
          _item.original_address = null;
        } else {
          _item.original_address = _cursor.getString(_cursorIndexOfOriginalAddress);
        }
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _item.email = null;
        } else {
          _item.email = _cursor.getString(_cursorIndexOfEmail);
        }
        if (_cursor.isNull(_cursorIndexOfTelephone)) {
          _item.telephone = null;
        } else {
          _item.telephone = _cursor.getString(_cursorIndexOfTelephone);
        }
        if (_cursor.isNull(_cursorIndexOfContactPerson)) {
          _item.contact_person = null;
        } else {
          _item.contact_person = _cursor.getString(_cursorIndexOfContactPerson);
        }
        if (_cursor.isNull(_cursorIndexOfComment)) {
          _item.comment = null;
        } else {
          _item.comment = _cursor.getString(_cursorIndexOfComment);
        }
        if (_cursor.isNull(_cursorIndexOfCheckinTime)) {
          _item.checkin_time = null;
        } else {
          _item.checkin_time = _cursor.getString(_cursorIndexOfCheckinTime);
        }
        // Read without a null check because the field is an int; the value written by bindLong
        // comes back as the same int.
        _item.can_checkin_status = _cursor.getInt(_cursorIndexOfCanCheckinStatus);
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _item.status = null;
        } else {
          _item.status = _cursor.getString(_cursorIndexOfStatus);
        }
        if (_cursor.isNull(_cursorIndexOfLatitude)) {
          _item.latitude = null;
        } else {
          _item.latitude = _cursor.getString(_cursorIndexOfLatitude);
        }
        if (_cursor.isNull(_cursorIndexOfLongitude)) {
          _item.longitude = null;
        } else {
          _item.longitude = _cursor.getString(_cursorIndexOfLongitude);
        }
        if (_cursor.isNull(_cursorIndexOfLocationName)) {
          _item.location_name = null;
        } else {
          _item.location_name = _cursor.getString(_cursorIndexOfLocationName);
        }
        if (_cursor.isNull(_cursorIndexOfStoreName)) {
          _item.store_name = null;
        } else {
          _item.store_name = _cursor.getString(_cursorIndexOfStoreName);
        }
        if (_cursor.isNull(_cursorIndexOfRecordDetailId)) {
          _item.record_detail_id = null;
        } else {
          _item.record_detail_id = _cursor.getString(_cursorIndexOfRecordDetailId);
        }
        if (_cursor.isNull(_cursorIndexOfAvatar)) {
          _item.avatar = null;
        } else {
          _item.avatar = _cursor.getString(_cursorIndexOfAvatar);
        }
        if (_cursor.isNull(_cursorIndexOfName)) {
          _item.name = null;
        } else {
          _item.name = _cursor.getString(_cursorIndexOfName);
        }
        if (_cursor.isNull(_cursorIndexOfMappingId)) {
          _item.mapping_id = null;
        } else {
          _item.mapping_id = _cursor.getString(_cursorIndexOfMappingId);
        }
        if (_cursor.isNull(_cursorIndexOfStoreGroupId)) {
          _item.store_group_id = null;
        } else {
          _item.store_group_id = _cursor.getString(_cursorIndexOfStoreGroupId);
        }
        if (_cursor.isNull(_cursorIndexOfStoreGroupName)) {
          _item.store_group_name = null;
        } else {
          _item.store_group_name = _cursor.getString(_cursorIndexOfStoreGroupName);
        }
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _item.created_date = null;
        } else {
          _item.created_date = _cursor.getString(_cursorIndexOfCreatedDate);
        }
        if (_cursor.isNull(_cursorIndexOfUpdatedDate)) {
          _item.updated_date = null;
        } else {
          _item.updated_date = _cursor.getString(_cursorIndexOfUpdatedDate);
        }
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getString(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfRetailId)) {
          _item.retail_id = null;
        } else {
          _item.retail_id = _cursor.getString(_cursorIndexOfRetailId);
        }
        if (_cursor.isNull(_cursorIndexOfChannelName)) {
          _item.channelName = null;
        } else {
          _item.channelName = _cursor.getString(_cursorIndexOfChannelName);
        }
        if (_cursor.isNull(_cursorIndexOfShowAlbum)) {
          _item.show_album = null;
        } else {
          _item.show_album = _cursor.getString(_cursorIndexOfShowAlbum);
        }
        if (_cursor.isNull(_cursorIndexOfPastdateLimit)) {
          _item.pastdate_limit = null;
        } else {
          _item.pastdate_limit = _cursor.getString(_cursorIndexOfPastdateLimit);
        }
        if (_cursor.isNull(_cursorIndexOfStartDate)) {
          _item.start_date = null;
        } else {
          _item.start_date = _cursor.getString(_cursorIndexOfStartDate);
        }
        if (_cursor.isNull(_cursorIndexOfEndDate)) {
          _item.end_date = null;
        } else {
          _item.end_date = _cursor.getString(_cursorIndexOfEndDate);
        }
        if (_cursor.isNull(_cursorIndexOfLocationType)) {
          _item.location_type = null;
        } else {
          _item.location_type = _cursor.getString(_cursorIndexOfLocationType);
        }
        // Each encoded list column is read into a temporary string, which is null when the column
        // is NULL. That string goes to the converter, so the converter decides what a NULL column
        // becomes.
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfCheckInAnswers)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfCheckInAnswers);
        }
        // Decodes the answered text back into the list field; bind() encoded it with listToString
        // on this same converter instance.
        _item.checkInAnswers = __checkInAnswerConverter.stringToList(_tmp);
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfStoreSettingConditions)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfStoreSettingConditions);
        }
        _item.storeSettingConditions = __storeSettingConditionConverter.stringToList(_tmp_1);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfCorporateModels)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfCorporateModels);
        }
        _item.corporateModels = __corporatesConverter.stringToList(_tmp_2);
        if (_cursor.isNull(_cursorIndexOfCorporateId)) {
          _item.corporateId = null;
        } else {
          _item.corporateId = _cursor.getString(_cursorIndexOfCorporateId);
        }
        // Rows are appended in the order the cursor yields them. The query has no ORDER BY, so SQL
        // does not fix that order.
        _result.add(_item);
      }
      // Returned only after the loop finishes; a throw mid-loop discards the partial list.
      return _result;
    } finally {
      // The cursor is closed before the query is released, and both happen even when a column
      // lookup or a converter throws mid-loop.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public StoreModel getStoreModelById(final String storelocationId) {
    final String _sql = "SELECT * FROM StoreModel WHERE storelocationid = ? ";
    // One bind argument for the single placeholder; index 1 below is its position.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds SQL NULL, and storelocationid = NULL is never true, so a null argument
    // always yields a null result.
    if (storelocationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      // Bound as text, so it is compared against the stored text of storelocationid.
      _statement.bindString(_argIndex, storelocationId);
    }
    __db.assertNotSuspendingTransaction();
    // The same non-copying, non-cancellable query call as in getAll.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Uses the same lookup of columns by name as getAll. It runs even when no row matched, so a
      // missing column throws before the empty-result check.
      final int _cursorIndexOfStorelocationid = CursorUtil.getColumnIndexOrThrow(_cursor, "storelocationid");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfOriginalAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "original_address");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfTelephone = CursorUtil.getColumnIndexOrThrow(_cursor, "telephone");
      final int _cursorIndexOfContactPerson = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_person");
      final int _cursorIndexOfComment = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfCheckinTime = CursorUtil.getColumnIndexOrThrow(_cursor, "checkin_time");
      final int _cursorIndexOfCanCheckinStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "can_checkin_status");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfLocationName = CursorUtil.getColumnIndexOrThrow(_cursor, "location_name");
      final int _cursorIndexOfStoreName = CursorUtil.getColumnIndexOrThrow(_cursor, "store_name");
      final int _cursorIndexOfRecordDetailId = CursorUtil.getColumnIndexOrThrow(_cursor, "record_detail_id");
      final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfMappingId = CursorUtil.getColumnIndexOrThrow(_cursor, "mapping_id");
      final int _cursorIndexOfStoreGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "store_group_id");
      final int _cursorIndexOfStoreGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "store_group_name");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "created_date");
      final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_date");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRetailId = CursorUtil.getColumnIndexOrThrow(_cursor, "retail_id");
      final int _cursorIndexOfChannelName = CursorUtil.getColumnIndexOrThrow(_cursor, "chanel_name");
      final int _cursorIndexOfShowAlbum = CursorUtil.getColumnIndexOrThrow(_cursor, "show_album");
      final int _cursorIndexOfPastdateLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "pastdate_limit");
      final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date");
      final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "end_date");
      final int _cursorIndexOfLocationType = CursorUtil.getColumnIndexOrThrow(_cursor, "location_type");
      final int _cursorIndexOfCheckInAnswers = CursorUtil.getColumnIndexOrThrow(_cursor, "answered");
      final int _cursorIndexOfStoreSettingConditions = CursorUtil.getColumnIndexOrThrow(_cursor, "store_setting_condition");
      final int _cursorIndexOfCorporateModels = CursorUtil.getColumnIndexOrThrow(_cursor, "corporates");
      final int _cursorIndexOfCorporateId = CursorUtil.getColumnIndexOrThrow(_cursor, "corporate_id");
      final StoreModel _result;
      // Only the first row is mapped; if several rows share the id, the rest are ignored.
      if(_cursor.moveToFirst()) {
        // A fresh model is created only when a row exists, and every field is then set from that
        // row.
        _result = new StoreModel();
        if (_cursor.isNull(_cursorIndexOfStorelocationid)) {
          _result.storelocationid = null;
        } else {
          _result.storelocationid = _cursor.getString(_cursorIndexOfStorelocationid);
        }
        if (_cursor.isNull(_cursorIndexOfAddress)) {
          _result.address = null;
        } else {
          _result.address = _cursor.getString(_cursorIndexOfAddress);
        }
        if (_cursor.isNull(_cursorIndexOfOriginalAddress)) {
          _result.original_address = null;
        } else {
          _result.original_address = _cursor.getString(_cursorIndexOfOriginalAddress);
        }
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _result.email = null;
        } else {
          _result.email = _cursor.getString(_cursorIndexOfEmail);
        }
        if (_cursor.isNull(_cursorIndexOfTelephone)) {
          _result.telephone = null;
        } else {
          _result.telephone = _cursor.getString(_cursorIndexOfTelephone);
        }
        if (_cursor.isNull(_cursorIndexOfContactPerson)) {
          _result.contact_person = null;
        } else {
          _result.contact_person = _cursor.getString(_cursorIndexOfContactPerson);
        }
        if (_cursor.isNull(_cursorIndexOfComment)) {
          _result.comment = null;
        } else {
          _result.comment = _cursor.getString(_cursorIndexOfComment);
        }
        if (_cursor.isNull(_cursorIndexOfCheckinTime)) {
          _result.checkin_time = null;
        } else {
          _result.checkin_time = _cursor.getString(_cursorIndexOfCheckinTime);
        }
        // The int column is read directly, as in getAll.
        _result.can_checkin_status = _cursor.getInt(_cursorIndexOfCanCheckinStatus);
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _result.status = null;
        } else {
          _result.status = _cursor.getString(_cursorIndexOfStatus);
        }
        if (_cursor.isNull(_cursorIndexOfLatitude)) {
          _result.latitude = null;
        } else {
          _result.latitude = _cursor.getString(_cursorIndexOfLatitude);
        }
        if (_cursor.isNull(_cursorIndexOfLongitude)) {
          _result.longitude = null;
        } else {
          _result.longitude = _cursor.getString(_cursorIndexOfLongitude);
        }
        if (_cursor.isNull(_cursorIndexOfLocationName)) {
          _result.location_name = null;
        } else {
          _result.location_name = _cursor.getString(_cursorIndexOfLocationName);
        }
        if (_cursor.isNull(_cursorIndexOfStoreName)) {
          _result.store_name = null;
        } else {
          _result.store_name = _cursor.getString(_cursorIndexOfStoreName);
        }
        if (_cursor.isNull(_cursorIndexOfRecordDetailId)) {
          _result.record_detail_id = null;
        } else {
          _result.record_detail_id = _cursor.getString(_cursorIndexOfRecordDetailId);
        }
        if (_cursor.isNull(_cursorIndexOfAvatar)) {
          _result.avatar = null;
        } else {
          _result.avatar = _cursor.getString(_cursorIndexOfAvatar);
        }
        if (_cursor.isNull(_cursorIndexOfName)) {
          _result.name = null;
        } else {
          _result.name = _cursor.getString(_cursorIndexOfName);
        }
        if (_cursor.isNull(_cursorIndexOfMappingId)) {
          _result.mapping_id = null;
        } else {
          _result.mapping_id = _cursor.getString(_cursorIndexOfMappingId);
        }
        if (_cursor.isNull(_cursorIndexOfStoreGroupId)) {
          _result.store_group_id = null;
        } else {
          _result.store_group_id = _cursor.getString(_cursorIndexOfStoreGroupId);
        }
        if (_cursor.isNull(_cursorIndexOfStoreGroupName)) {
          _result.store_group_name = null;
        } else {
          _result.store_group_name = _cursor.getString(_cursorIndexOfStoreGroupName);
        }
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _result.created_date = null;
        } else {
          _result.created_date = _cursor.getString(_cursorIndexOfCreatedDate);
        }
        if (_cursor.isNull(_cursorIndexOfUpdatedDate)) {
          _result.updated_date = null;
        } else {
          _result.updated_date = _cursor.getString(_cursorIndexOfUpdatedDate);
        }
        if (_cursor.isNull(_cursorIndexOfId)) {
          _result.id = null;
        } else {
          _result.id = _cursor.getString(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfRetailId)) {
          _result.retail_id = null;
        } else {
          _result.retail_id = _cursor.getString(_cursorIndexOfRetailId);
        }
        if (_cursor.isNull(_cursorIndexOfChannelName)) {
          _result.channelName = null;
        } else {
          _result.channelName = _cursor.getString(_cursorIndexOfChannelName);
        }
        if (_cursor.isNull(_cursorIndexOfShowAlbum)) {
          _result.show_album = null;
        } else {
          _result.show_album = _cursor.getString(_cursorIndexOfShowAlbum);
        }
        if (_cursor.isNull(_cursorIndexOfPastdateLimit)) {
          _result.pastdate_limit = null;
        } else {
          _result.pastdate_limit = _cursor.getString(_cursorIndexOfPastdateLimit);
        }
        if (_cursor.isNull(_cursorIndexOfStartDate)) {
          _result.start_date = null;
        } else {
          _result.start_date = _cursor.getString(_cursorIndexOfStartDate);
        }
        if (_cursor.isNull(_cursorIndexOfEndDate)) {
          _result.end_date = null;
        } else {
          _result.end_date = _cursor.getString(_cursorIndexOfEndDate);
        }
        if (_cursor.isNull(_cursorIndexOfLocationType)) {
          _result.location_type = null;
        } else {
          _result.location_type = _cursor.getString(_cursorIndexOfLocationType);
        }
        // The encoded list columns are decoded the same way as in getAll, with null passed to the
        // converter for a NULL column.
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfCheckInAnswers)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfCheckInAnswers);
        }
        _result.checkInAnswers = __checkInAnswerConverter.stringToList(_tmp);
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfStoreSettingConditions)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfStoreSettingConditions);
        }
        _result.storeSettingConditions = __storeSettingConditionConverter.stringToList(_tmp_1);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfCorporateModels)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfCorporateModels);
        }
        _result.corporateModels = __corporatesConverter.stringToList(_tmp_2);
        if (_cursor.isNull(_cursorIndexOfCorporateId)) {
          _result.corporateId = null;
        } else {
          _result.corporateId = _cursor.getString(_cursorIndexOfCorporateId);
        }
      } else {
        // With no matching row the caller gets null rather than an empty StoreModel, so callers
        // must check for null.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query released in the same order as getAll, also on the path
      // that returns null.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public StoreModel getStoreModelByStoreName(final String locationName) {
    // Plain equality on location_name, with the value supplied through the placeholder.
    final String _sql = "SELECT * FROM StoreModel WHERE location_name = ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null name binds NULL, which no row can equal, so the result is null.
    if (locationName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locationName);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indices are found by name exactly as in the other reads. The three mapping blocks
      // must be kept in step when a column is added.
      final int _cursorIndexOfStorelocationid = CursorUtil.getColumnIndexOrThrow(_cursor, "storelocationid");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfOriginalAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "original_address");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfTelephone = CursorUtil.getColumnIndexOrThrow(_cursor, "telephone");
      final int _cursorIndexOfContactPerson = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_person");
      final int _cursorIndexOfComment = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfCheckinTime = CursorUtil.getColumnIndexOrThrow(_cursor, "checkin_time");
      final int _cursorIndexOfCanCheckinStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "can_checkin_status");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfLocationName = CursorUtil.getColumnIndexOrThrow(_cursor, "location_name");
      final int _cursorIndexOfStoreName = CursorUtil.getColumnIndexOrThrow(_cursor, "store_name");
      final int _cursorIndexOfRecordDetailId = CursorUtil.getColumnIndexOrThrow(_cursor, "record_detail_id");
      final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfMappingId = CursorUtil.getColumnIndexOrThrow(_cursor, "mapping_id");
      final int _cursorIndexOfStoreGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "store_group_id");
      final int _cursorIndexOfStoreGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "store_group_name");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "created_date");
      final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_date");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRetailId = CursorUtil.getColumnIndexOrThrow(_cursor, "retail_id");
      final int _cursorIndexOfChannelName = CursorUtil.getColumnIndexOrThrow(_cursor, "chanel_name");
      final int _cursorIndexOfShowAlbum = CursorUtil.getColumnIndexOrThrow(_cursor, "show_album");
      final int _cursorIndexOfPastdateLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "pastdate_limit");
      final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date");
      final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "end_date");
      final int _cursorIndexOfLocationType = CursorUtil.getColumnIndexOrThrow(_cursor, "location_type");
      final int _cursorIndexOfCheckInAnswers = CursorUtil.getColumnIndexOrThrow(_cursor, "answered");
      final int _cursorIndexOfStoreSettingConditions = CursorUtil.getColumnIndexOrThrow(_cursor, "store_setting_condition");
      final int _cursorIndexOfCorporateModels = CursorUtil.getColumnIndexOrThrow(_cursor, "corporates");
      final int _cursorIndexOfCorporateId = CursorUtil.getColumnIndexOrThrow(_cursor, "corporate_id");
      final StoreModel _result;
      // Several rows can share a location_name. Only the first row the cursor yields is returned,
      // and with no ORDER BY, SQL does not fix which row that is.
      if(_cursor.moveToFirst()) {
        // Fields are filled in the same order and with the same null rules as in the other two
        // reads.
        _result = new StoreModel();
        if (_cursor.isNull(_cursorIndexOfStorelocationid)) {
          _result.storelocationid = null;
        } else {
          _result.storelocationid = _cursor.getString(_cursorIndexOfStorelocationid);
        }
        if (_cursor.isNull(_cursorIndexOfAddress)) {
          _result.address = null;
        } else {
          _result.address = _cursor.getString(_cursorIndexOfAddress);
        }
        if (_cursor.isNull(_cursorIndexOfOriginalAddress)) {
          _result.original_address = null;
        } else {
          _result.original_address = _cursor.getString(_cursorIndexOfOriginalAddress);
        }
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _result.email = null;
        } else {
          _result.email = _cursor.getString(_cursorIndexOfEmail);
        }
        if (_cursor.isNull(_cursorIndexOfTelephone)) {
          _result.telephone = null;
        } else {
          _result.telephone = _cursor.getString(_cursorIndexOfTelephone);
        }
        if (_cursor.isNull(_cursorIndexOfContactPerson)) {
          _result.contact_person = null;
        } else {
          _result.contact_person = _cursor.getString(_cursorIndexOfContactPerson);
        }
        // content maps back to the comment field here too.
        if (_cursor.isNull(_cursorIndexOfComment)) {
          _result.comment = null;
        } else {
          _result.comment = _cursor.getString(_cursorIndexOfComment);
        }
        if (_cursor.isNull(_cursorIndexOfCheckinTime)) {
          _result.checkin_time = null;
        } else {
          _result.checkin_time = _cursor.getString(_cursorIndexOfCheckinTime);
        }
        _result.can_checkin_status = _cursor.getInt(_cursorIndexOfCanCheckinStatus);
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _result.status = null;
        } else {
          _result.status = _cursor.getString(_cursorIndexOfStatus);
        }
        if (_cursor.isNull(_cursorIndexOfLatitude)) {
          _result.latitude = null;
        } else {
          _result.latitude = _cursor.getString(_cursorIndexOfLatitude);
        }
        if (_cursor.isNull(_cursorIndexOfLongitude)) {
          _result.longitude = null;
        } else {
          _result.longitude = _cursor.getString(_cursorIndexOfLongitude);
        }
        if (_cursor.isNull(_cursorIndexOfLocationName)) {
          _result.location_name = null;
        } else {
          _result.location_name = _cursor.getString(_cursorIndexOfLocationName);
        }
        if (_cursor.isNull(_cursorIndexOfStoreName)) {
          _result.store_name = null;
        } else {
          _result.store_name = _cursor.getString(_cursorIndexOfStoreName);
        }
        if (_cursor.isNull(_cursorIndexOfRecordDetailId)) {
          _result.record_detail_id = null;
        } else {
          _result.record_detail_id = _cursor.getString(_cursorIndexOfRecordDetailId);
        }
        if (_cursor.isNull(_cursorIndexOfAvatar)) {
          _result.avatar = null;
        } else {
          _result.avatar = _cursor.getString(_cursorIndexOfAvatar);
        }
        if (_cursor.isNull(_cursorIndexOfName)) {
          _result.name = null;
        } else {
          _result.name = _cursor.getString(_cursorIndexOfName);
        }
        if (_cursor.isNull(_cursorIndexOfMappingId)) {
          _result.mapping_id = null;
        } else {
          _result.mapping_id = _cursor.getString(_cursorIndexOfMappingId);
        }
        if (_cursor.isNull(_cursorIndexOfStoreGroupId)) {
          _result.store_group_id = null;
        } else {
          _result.store_group_id = _cursor.getString(_cursorIndexOfStoreGroupId);
        }
        if (_cursor.isNull(_cursorIndexOfStoreGroupName)) {
          _result.store_group_name = null;
        } else {
          _result.store_group_name = _cursor.getString(_cursorIndexOfStoreGroupName);
        }
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _result.created_date = null;
        } else {
          _result.created_date = _cursor.getString(_cursorIndexOfCreatedDate);
        }
        if (_cursor.isNull(_cursorIndexOfUpdatedDate)) {
          _result.updated_date = null;
        } else {
          _result.updated_date = _cursor.getString(_cursorIndexOfUpdatedDate);
        }
        if (_cursor.isNull(_cursorIndexOfId)) {
          _result.id = null;
        } else {
          _result.id = _cursor.getString(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfRetailId)) {
          _result.retail_id = null;
        } else {
          _result.retail_id = _cursor.getString(_cursorIndexOfRetailId);
        }
        // chanel_name feeds channelName, the same pairing as position 25 in bind().
        if (_cursor.isNull(_cursorIndexOfChannelName)) {
          _result.channelName = null;
        } else {
          _result.channelName = _cursor.getString(_cursorIndexOfChannelName);
        }
        if (_cursor.isNull(_cursorIndexOfShowAlbum)) {
          _result.show_album = null;
        } else {
          _result.show_album = _cursor.getString(_cursorIndexOfShowAlbum);
        }
        if (_cursor.isNull(_cursorIndexOfPastdateLimit)) {
          _result.pastdate_limit = null;
        } else {
          _result.pastdate_limit = _cursor.getString(_cursorIndexOfPastdateLimit);
        }
        if (_cursor.isNull(_cursorIndexOfStartDate)) {
          _result.start_date = null;
        } else {
          _result.start_date = _cursor.getString(_cursorIndexOfStartDate);
        }
        if (_cursor.isNull(_cursorIndexOfEndDate)) {
          _result.end_date = null;
        } else {
          _result.end_date = _cursor.getString(_cursorIndexOfEndDate);
        }
        if (_cursor.isNull(_cursorIndexOfLocationType)) {
          _result.location_type = null;
        } else {
          _result.location_type = _cursor.getString(_cursorIndexOfLocationType);
        }
        // The three list columns are decoded the same way as in getAll and getStoreModelById.
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfCheckInAnswers)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfCheckInAnswers);
        }
        _result.checkInAnswers = __checkInAnswerConverter.stringToList(_tmp);
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfStoreSettingConditions)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfStoreSettingConditions);
        }
        _result.storeSettingConditions = __storeSettingConditionConverter.stringToList(_tmp_1);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfCorporateModels)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfCorporateModels);
        }
        _result.corporateModels = __corporatesConverter.stringToList(_tmp_2);
        if (_cursor.isNull(_cursorIndexOfCorporateId)) {
          _result.corporateId = null;
        } else {
          _result.corporateId = _cursor.getString(_cursorIndexOfCorporateId);
        }
      } else {
        // null signals no match, as in getStoreModelById.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query released on every exit path, including a throw during
      // mapping.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an empty list. This class creates its three converters itself, so the database does
   * not have to supply any converter instances to it.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
