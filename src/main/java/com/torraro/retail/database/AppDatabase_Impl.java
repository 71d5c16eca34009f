/*
 * Implements the Room database for five tables (StoreModel, CheckInOptionModel, StatusInOutModel,
 * RetailChannel and CompletedSurvey) at schema version 5. createOpenHelper hands RoomOpenHelper a
 * delegate that creates, drops and validates those tables and forwards lifecycle events to any
 * registered callbacks. The invalidation tracker watches the same five tables. Each DAO accessor
 * builds its implementation lazily, once per database instance. clearAllTables empties all five
 * tables in one transaction and must not run on the main thread.
 */
package com.torraro.retail.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.torraro.retail.database.checkinoffline.CheckInOptionDao;
import com.torraro.retail.database.checkinoffline.CheckInOptionDao_Impl;
import com.torraro.retail.database.checkinoffline.RetailChannelDao;
import com.torraro.retail.database.checkinoffline.RetailChannelDao_Impl;
import com.torraro.retail.database.checkinoffline.StatusInOutModelDao;
import com.torraro.retail.database.checkinoffline.StatusInOutModelDao_Impl;
import com.torraro.retail.database.checkinoffline.StoreModelDao;
import com.torraro.retail.database.checkinoffline.StoreModelDao_Impl;
import com.torraro.retail.database.completedsurvey.CompletedSurveyDao;
import com.torraro.retail.database.completedsurvey.CompletedSurveyDao_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Each DAO field is volatile so the unsynchronized null check in its getter sees a fully built
  // instance published by another thread; each stays null until first requested.
  private volatile StoreModelDao _storeModelDao;

  private volatile CheckInOptionDao _checkInOptionDao;

  private volatile StatusInOutModelDao _statusInOutModelDao;

  private volatile RetailChannelDao _retailChannelDao;

  private volatile CompletedSurveyDao _completedSurveyDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate carries schema version 5, which Room compares with the file's stored version to
    // decide between creating, opening or migrating. The first string passed after the delegate is
    // the identity hash checked against room_master_table, and the second is the legacy hash; both
    // must change whenever the table definitions below change.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Runs only for a new database file, and IF NOT EXISTS keeps a repeated run harmless.
        // StoreModel is keyed by the non-null text column storelocationid, and can_checkin_status
        // is its only other NOT NULL column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `StoreModel` (`storelocationid` TEXT NOT NULL, `address` TEXT, `original_address` TEXT, `email` TEXT, `telephone` TEXT, `contact_person` TEXT, `content` TEXT, `checkin_time` TEXT, `can_checkin_status` INTEGER NOT NULL, `status` TEXT, `latitude` TEXT, `longitude` TEXT, `location_name` TEXT, `store_name` TEXT, `record_detail_id` TEXT, `avatar` TEXT, `name` TEXT, `mapping_id` TEXT, `store_group_id` TEXT, `store_group_name` TEXT, `created_date` TEXT, `updated_date` TEXT, `id` TEXT, `retail_id` TEXT, `chanel_name` TEXT, `show_album` TEXT, `pastdate_limit` TEXT, `start_date` TEXT, `end_date` TEXT, `location_type` TEXT, `answered` TEXT, `store_setting_condition` TEXT, `corporates` TEXT, `corporate_id` TEXT, PRIMARY KEY(`storelocationid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CheckInOptionModel` (`id` TEXT NOT NULL, `name` TEXT, `icon` TEXT, `type` TEXT, `editable` TEXT, `mandatory` TEXT, `addable` TEXT, `answer` TEXT, `answered` TEXT, `answeredId` TEXT, `storeId` TEXT, `selectedCorporateId` TEXT, `filterByCorporateId` TEXT, PRIMARY KEY(`id`))");
        // StatusInOutModel uses an integer id as its key, and nearby_type_index and no_more_data
        // are NOT NULL integers, so inserting a null into either fails.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `StatusInOutModel` (`id` INTEGER NOT NULL, `can_add_store` TEXT, `mandatory_capture` TEXT, `show_capture_store` TEXT, `show_capture_avatar` TEXT, `can_update_store_name` TEXT, `can_register_store_name` TEXT, `mandatory_upload_selfie` TEXT, `can_register_address` TEXT, `can_update_address` TEXT, `show_popup` TEXT, `next_page_token` TEXT, `nearby_type_index` INTEGER NOT NULL, `no_more_data` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // RetailChannel declares name before its key retail_id; the order doesn't matter to
        // validation, which matches columns by name.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RetailChannel` (`name` TEXT, `retail_id` TEXT NOT NULL, PRIMARY KEY(`retail_id`))");
        // AUTOINCREMENT makes SQLite hand out ids that are never reused, even after rows are
        // deleted; date is a nullable integer.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CompletedSurvey` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `survey_id` TEXT, `store_location_id` TEXT, `date` INTEGER, `user_id` TEXT, `checkin_time` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // room_master_table keeps a single row holding the identity hash. Room reads it on open
        // and compares it with the hash passed to RoomOpenHelper, so the literal here and that
        // argument must stay identical.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ec8042fdeb8b2bd1fd99dfa966c93d3a')");
      }

      // Room calls this during a destructive migration, before createAllTables rebuilds the
      // schema.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the five entity tables; room_master_table stays, and its row is replaced when
        // createAllTables runs again.
        _db.execSQL("DROP TABLE IF EXISTS `StoreModel`");
        _db.execSQL("DROP TABLE IF EXISTS `CheckInOptionModel`");
        _db.execSQL("DROP TABLE IF EXISTS `StatusInOutModel`");
        _db.execSQL("DROP TABLE IF EXISTS `RetailChannel`");
        _db.execSQL("DROP TABLE IF EXISTS `CompletedSurvey`");
        // Callbacks hear of the destructive migration only after the drops, so at that moment the
        // entity tables are gone.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Fires once when the file is first created, after createAllTables has made the tables.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Runs after the tables exist, so callbacks can already write to them.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase must be set and the invalidation tracker initialised before the callbacks run,
        // so a callback that queries through this database gets a working instance and its writes
        // are tracked.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes any FTS content-sync triggers before migrations run; none of these five tables
        // is an FTS table.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Left empty: with no FTS tables there are no sync triggers to recreate after migration.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Builds the expected shape of each table and compares it with what TableInfo.read finds in
      // the file, one table at a time. It returns at the first mismatch, so later tables are not
      // checked. Room refuses to open the database when the result is invalid, and the message
      // shows both the expected and the found shape.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The capacity of 34 equals the StoreModel column count.
        final HashMap<String, TableInfo.Column> _columnsStoreModel = new HashMap<String, TableInfo.Column>(34);
        // The Column arguments are name, SQL type, not-null flag, primary-key position (0 for
        // none) and default value. Here storelocationid is TEXT, not null and the first key
        // column.
        _columnsStoreModel.put("storelocationid", new TableInfo.Column("storelocationid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStoreModel.put("address", new TableInfo.Column("address", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStoreModel.put("original_address", new TableInfo.Column("original_address", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStoreModel.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStoreModel.put("telephone", new TableInfo.Column("telephone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStoreModel.put("contact_person", new TableInfo.Column("contact_person", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStoreModel.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStoreModel.put("checkin_time", new TableInfo.Column("checkin_time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // can_checkin_status is the only non-null column besides the key, so a file where it
        // allows null fails validation.
        _columnsStoreModel.put("can_checkin_status", new TableInfo.Column("can_checkin_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStoreModel.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStoreModel.put("latitude", new TableInfo.Column("latitude", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStoreModel.put("longitude", new TableInfo.Column("longitude", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStoreModel.put("location_name", new TableInfo.Column("location_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStoreModel.put("store_name", new TableInfo.Column("store_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStoreModel.put("record_detail_id", new TableInfo.Column("record_detail_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStoreModel.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStoreModel.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStoreModel.put("mapping_id", new TableInfo.Column("mapping_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStoreModel.put("store_group_id", new TableInfo.Column("store_group_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStoreModel.put("store_group_name", new TableInfo.Column("store_group_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStoreModel.put("created_date", new TableInfo.Column("created_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStoreModel.put("updated_date", new TableInfo.Column("updated_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStoreModel.put("id", new TableInfo.Column("id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStoreModel.put("retail_id", new TableInfo.Column("retail_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStoreModel.put("chanel_name", new TableInfo.Column("chanel_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStoreModel.put("show_album", new TableInfo.Column("show_album", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStoreModel.put("pastdate_limit", new TableInfo.Column("pastdate_limit", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStoreModel.put("start_date", new TableInfo.Column("start_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStoreModel.put("end_date", new TableInfo.Column("end_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStoreModel.put("location_type", new TableInfo.Column("location_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStoreModel.put("answered", new TableInfo.Column("answered", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStoreModel.put("store_setting_condition", new TableInfo.Column("store_setting_condition", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStoreModel.put("corporates", new TableInfo.Column("corporates", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStoreModel.put("corporate_id", new TableInfo.Column("corporate_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The comparison also covers foreign keys and indices, so any found on disk, where these
        // sets expect none, make equals false.
        final HashSet<TableInfo.ForeignKey> _foreignKeysStoreModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStoreModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStoreModel = new TableInfo("StoreModel", _columnsStoreModel, _foreignKeysStoreModel, _indicesStoreModel);
        // A missing table reads back with no columns, so a missing table also fails the
        // comparison.
        final TableInfo _existingStoreModel = TableInfo.read(_db, "StoreModel");
        if (! _infoStoreModel.equals(_existingStoreModel)) {
          // The message names the table and its entity class, then prints the expected shape
          // followed by the found shape.
          return new RoomOpenHelper.ValidationResult(false, "StoreModel(com.torraro.retail.models.StoreModel).\n"
                  + " Expected:\n" + _infoStoreModel + "\n"
                  + " Found:\n" + _existingStoreModel);
        }
        // Same check for CheckInOptionModel: 13 columns, with the text key id and every other
        // column nullable text.
        final HashMap<String, TableInfo.Column> _columnsCheckInOptionModel = new HashMap<String, TableInfo.Column>(13);
        _columnsCheckInOptionModel.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCheckInOptionModel.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCheckInOptionModel.put("icon", new TableInfo.Column("icon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCheckInOptionModel.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCheckInOptionModel.put("editable", new TableInfo.Column("editable", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCheckInOptionModel.put("mandatory", new TableInfo.Column("mandatory", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCheckInOptionModel.put("addable", new TableInfo.Column("addable", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCheckInOptionModel.put("answer", new TableInfo.Column("answer", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCheckInOptionModel.put("answered", new TableInfo.Column("answered", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCheckInOptionModel.put("answeredId", new TableInfo.Column("answeredId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCheckInOptionModel.put("storeId", new TableInfo.Column("storeId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCheckInOptionModel.put("selectedCorporateId", new TableInfo.Column("selectedCorporateId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCheckInOptionModel.put("filterByCorporateId", new TableInfo.Column("filterByCorporateId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCheckInOptionModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCheckInOptionModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCheckInOptionModel = new TableInfo("CheckInOptionModel", _columnsCheckInOptionModel, _foreignKeysCheckInOptionModel, _indicesCheckInOptionModel);
        final TableInfo _existingCheckInOptionModel = TableInfo.read(_db, "CheckInOptionModel");
        if (! _infoCheckInOptionModel.equals(_existingCheckInOptionModel)) {
          return new RoomOpenHelper.ValidationResult(false, "CheckInOptionModel(com.torraro.retail.models.CheckInOptionModel).\n"
                  + " Expected:\n" + _infoCheckInOptionModel + "\n"
                  + " Found:\n" + _existingCheckInOptionModel);
        }
        // StatusInOutModel has 14 columns. id is an integer key, and nearby_type_index and
        // no_more_data must be non-null integers.
        final HashMap<String, TableInfo.Column> _columnsStatusInOutModel = new HashMap<String, TableInfo.Column>(14);
        _columnsStatusInOutModel.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStatusInOutModel.put("can_add_store", new TableInfo.Column("can_add_store", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStatusInOutModel.put("mandatory_capture", new TableInfo.Column("mandatory_capture", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStatusInOutModel.put("show_capture_store", new TableInfo.Column("show_capture_store", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStatusInOutModel.put("show_capture_avatar", new TableInfo.Column("show_capture_avatar", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStatusInOutModel.put("can_update_store_name", new TableInfo.Column("can_update_store_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStatusInOutModel.put("can_register_store_name", new TableInfo.Column("can_register_store_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStatusInOutModel.put("mandatory_upload_selfie", new TableInfo.Column("mandatory_upload_selfie", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStatusInOutModel.put("can_register_address", new TableInfo.Column("can_register_address", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStatusInOutModel.put("can_update_address", new TableInfo.Column("can_update_address", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStatusInOutModel.put("show_popup", new TableInfo.Column("show_popup", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStatusInOutModel.put("next_page_token", new TableInfo.Column("next_page_token", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStatusInOutModel.put("nearby_type_index", new TableInfo.Column("nearby_type_index", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStatusInOutModel.put("no_more_data", new TableInfo.Column("no_more_data", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStatusInOutModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStatusInOutModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStatusInOutModel = new TableInfo("StatusInOutModel", _columnsStatusInOutModel, _foreignKeysStatusInOutModel, _indicesStatusInOutModel);
        final TableInfo _existingStatusInOutModel = TableInfo.read(_db, "StatusInOutModel");
        if (! _infoStatusInOutModel.equals(_existingStatusInOutModel)) {
          return new RoomOpenHelper.ValidationResult(false, "StatusInOutModel(com.torraro.retail.models.StatusInOutModel).\n"
                  + " Expected:\n" + _infoStatusInOutModel + "\n"
                  + " Found:\n" + _existingStatusInOutModel);
        }
        // RetailChannel's key retail_id has primary-key position 1 even though it is declared
        // second, because the position counts key columns, not table columns.
        final HashMap<String, TableInfo.Column> _columnsRetailChannel = new HashMap<String, TableInfo.Column>(2);
        _columnsRetailChannel.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRetailChannel.put("retail_id", new TableInfo.Column("retail_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRetailChannel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRetailChannel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRetailChannel = new TableInfo("RetailChannel", _columnsRetailChannel, _foreignKeysRetailChannel, _indicesRetailChannel);
        final TableInfo _existingRetailChannel = TableInfo.read(_db, "RetailChannel");
        if (! _infoRetailChannel.equals(_existingRetailChannel)) {
          return new RoomOpenHelper.ValidationResult(false, "RetailChannel(com.torraro.retail.models.RetailChannel).\n"
                  + " Expected:\n" + _infoRetailChannel + "\n"
                  + " Found:\n" + _existingRetailChannel);
        }
        // CompletedSurvey has 6 columns with an integer key id; TableInfo does not record
        // AUTOINCREMENT, so that keyword is not part of the comparison.
        final HashMap<String, TableInfo.Column> _columnsCompletedSurvey = new HashMap<String, TableInfo.Column>(6);
        _columnsCompletedSurvey.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCompletedSurvey.put("survey_id", new TableInfo.Column("survey_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCompletedSurvey.put("store_location_id", new TableInfo.Column("store_location_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCompletedSurvey.put("date", new TableInfo.Column("date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCompletedSurvey.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCompletedSurvey.put("checkin_time", new TableInfo.Column("checkin_time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCompletedSurvey = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCompletedSurvey = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCompletedSurvey = new TableInfo("CompletedSurvey", _columnsCompletedSurvey, _foreignKeysCompletedSurvey, _indicesCompletedSurvey);
        final TableInfo _existingCompletedSurvey = TableInfo.read(_db, "CompletedSurvey");
        if (! _infoCompletedSurvey.equals(_existingCompletedSurvey)) {
          return new RoomOpenHelper.ValidationResult(false, "CompletedSurvey(com.torraro.retail.models.CompletedSurvey).\n"
                  + " Expected:\n" + _infoCompletedSurvey + "\n"
                  + " Found:\n" + _existingCompletedSurvey);
        }
        // Reached only when all five tables matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "ec8042fdeb8b2bd1fd99dfa966c93d3a", "32c90ad8ccff9da8a58a5d7f841ce179");
    // The helper opens the file named in the configuration, and the callback above is what runs
    // create, migrate and open for it.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory taken from the builder's configuration decides how the file is actually opened.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because there are no FTS shadow tables and no views, so only the five
    // listed tables are observed for change notifications.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "StoreModel","CheckInOptionModel","StatusInOutModel","RetailChannel","CompletedSurvey");
  }

  @Override
  public void clearAllTables() {
    // Empties every table in one transaction, then checkpoints the WAL and vacuums when no
    // transaction is open.
    super.assertNotMainThread();
    // The assertNotMainThread call above throws on the main thread unless the builder allowed
    // main-thread queries.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // If the caller already holds a transaction, this one nests inside it, and the VACUUM below
      // is then skipped.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `StoreModel`");
      _db.execSQL("DELETE FROM `CheckInOptionModel`");
      _db.execSQL("DELETE FROM `StatusInOutModel`");
      _db.execSQL("DELETE FROM `RetailChannel`");
      _db.execSQL("DELETE FROM `CompletedSurvey`");
      // Without this mark endTransaction rolls back, so a failed DELETE leaves every table as it
      // was.
      super.setTransactionSuccessful();
    } finally {
      // Runs even when a DELETE throws, so the transaction is always closed before the checkpoint.
      super.endTransaction();
      // Checkpointing first moves write-ahead log pages into the main file, so VACUUM can reclaim
      // the freed space.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside a transaction, hence this check.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the type converter classes its implementation needs; Room checks
    // these against the converters given to the builder.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(StoreModelDao.class, StoreModelDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CheckInOptionDao.class, CheckInOptionDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(StatusInOutModelDao.class, StatusInOutModelDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(RetailChannelDao.class, RetailChannelDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CompletedSurveyDao.class, CompletedSurveyDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Returns an empty set, so no auto-migration specs are required.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // Returns an empty list, so Room adds no auto migrations.
    List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public StoreModelDao storeModelDao() {
    // Double-checked lazy creation: the fast path skips the lock once the DAO exists. Inside the
    // lock the check repeats, so two threads racing here still build only one StoreModelDao_Impl.
    if (_storeModelDao != null) {
      return _storeModelDao;
    } else {
      synchronized(this) {
        if(_storeModelDao == null) {
          _storeModelDao = new StoreModelDao_Impl(this);
        }
        return _storeModelDao;
      }
    }
  }

  @Override
  public CheckInOptionDao checkInOptionDao() {
    // Same double-checked pattern as storeModelDao, building one CheckInOptionDao_Impl bound to
    // this database.
    if (_checkInOptionDao != null) {
      return _checkInOptionDao;
    } else {
      synchronized(this) {
        if(_checkInOptionDao == null) {
          _checkInOptionDao = new CheckInOptionDao_Impl(this);
        }
        return _checkInOptionDao;
      }
    }
  }

  @Override
  public StatusInOutModelDao statusInOutModelDao() {
    // Same pattern, building one StatusInOutModelDao_Impl on first use.
    if (_statusInOutModelDao != null) {
      return _statusInOutModelDao;
    } else {
      synchronized(this) {
        if(_statusInOutModelDao == null) {
          _statusInOutModelDao = new StatusInOutModelDao_Impl(this);
        }
        return _statusInOutModelDao;
      }
    }
  }

  @Override
  public RetailChannelDao retailChannelDao() {
    // Same pattern, building one RetailChannelDao_Impl on first use.
    if (_retailChannelDao != null) {
      return _retailChannelDao;
    } else {
      synchronized(this) {
        if(_retailChannelDao == null) {
          _retailChannelDao = new RetailChannelDao_Impl(this);
        }
        return _retailChannelDao;
      }
    }
  }

  @Override
  public CompletedSurveyDao completedSurveyDao() {
    // Same pattern, building one CompletedSurveyDao_Impl on first use; the lock is this database
    // instance, shared with the other four getters.
    if (_completedSurveyDao != null) {
      return _completedSurveyDao;
    } else {
      synchronized(this) {
        if(_completedSurveyDao == null) {
          _completedSurveyDao = new CompletedSurveyDao_Impl(this);
        }
        return _completedSurveyDao;
      }
    }
  }
}
