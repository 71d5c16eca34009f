/*
 * Stores and reads the app's offline data in a local SQLite database named "retail": check-in and
 * checkout rows, survey answers, downloaded task lists and their question sets, route-setting
 * stores, menu items, retry queues for audio and image uploads, and saved login data. The public
 * methods share one pattern: call open() to get the writable handle into mDB, run an insert,
 * update, delete or query, copy cursor columns into model objects, then call closeDatabase().
 * open() and closeDatabase() keep a per-instance counter, so nested calls reuse one handle and
 * only the matching last close releases it. Many queries limit rows to the current user, read from
 * the shared preference "userid". The nested DatabaseHelper creates every table on a fresh install
 * and adds columns step by step when an older schema is upgraded.
 */
package com.torraro.retail.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.torraro.retail.BuildConfig;
import com.torraro.retail.database.bean.AnswerOfflineModel;
import com.torraro.retail.database.bean.AudioModel;
import com.torraro.retail.database.bean.CheckOutModel;
import com.torraro.retail.database.bean.ImageErrorModel;
import com.torraro.retail.database.bean.OfflineModel;
import com.torraro.retail.database.bean.QuestionDataModel;
import com.torraro.retail.database.bean.SurveyIdRecordModel;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.models.MenuModel;
import com.torraro.retail.models.StoreModel;
import com.torraro.retail.models.TaskModel;
import com.torraro.retail.models.UserInfoModel;
import com.torraro.retail.models.download.DownloadedTaskList;
import com.torraro.retail.models.question.TaskListQuestionModel;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.FireBaseEvent;
import com.torraro.retail.utils.KotlinHelper;
import com.torraro.retail.utils.Log;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("Range")
public class DataDBHelper extends BaseDBHelper {
    /**
     * Schema version handed to SQLiteOpenHelper; raising it makes the framework call onUpgrade
     * with the stored older version.
     */
    private static final int DATABASE_VERSION = BuildConfig.DATABASE_VERSION;
    /**
     * The three upgrade constants all take the same BuildConfig value, so the onUpgrade blocks
     * gated on them run for exactly the same old versions.
     */
    private static final int DATABASE_VERSION_4_4_2 =
            BuildConfig.DATABASE_UPGRADE_VERSION;
    private static final int DATABASE_VERSION_4_4_3 =
            BuildConfig.DATABASE_UPGRADE_VERSION;
    private static final int DATABASE_VERSION_4_4_7 =
            BuildConfig.DATABASE_UPGRADE_VERSION;
    /**
     * Shared handle set by open() and reused by every method until closeDatabase() drops the
     * counter to zero; each method assigns it again from open() rather than trusting an earlier
     * value.
     */
    private SQLiteDatabase mDB;
    /**
     * One SQLiteOpenHelper per DataDBHelper instance; separate instances keep separate helpers and
     * separate open counters.
     */
    private DatabaseHelper mDbHelper;

    /**
     * Only builds the helper; no database file is opened or created until the first open() call
     * triggers getWritableDatabase().
     */
    public DataDBHelper(Context context) {
        if (mDbHelper == null) {
            mDbHelper = new DatabaseHelper(context, "retail", null, DATABASE_VERSION);
        }
    }

    // Reference count of open() calls; the database is closed when it drops back to zero
    private int mOpenCounter;

    /**
     * Must be paired with exactly one closeDatabase() per call, or the counter stays above zero
     * and the handle is never closed. The first call of a round obtains the handle; later nested
     * calls just reuse mDB.
     */
    private synchronized SQLiteDatabase open() {
        try{
            mOpenCounter++;
            if (mOpenCounter == 1) {
                // Opening new database
                mDB = mDbHelper.getWritableDatabase();
            }
            // Runs on every call, not only the first, so the handle is in write-ahead logging mode
            // whichever method opened it.
            mDB.enableWriteAheadLogging();
        }catch (Exception e){
            Log.i("DataDBHelper", "closeDatabase Exception: "+e);
        }


        return mDB;
    }

    /**
     * Decrements the counter set by open(); only when it reaches zero is the handle released, so a
     * method that closes twice or not at all shifts every later open/close pair.
     */
    private synchronized void closeDatabase() {
        mOpenCounter--;
        if (mOpenCounter == 0) {
            if (mDB != null) {
                // An unfinished transaction is ended before close; without
                // setTransactionSuccessful this rolls its changes back, and closing with a
                // transaction still active is avoided.
                if (mDB.inTransaction()) {
                    mDB.endTransaction();
                }

                if (mDB.isOpen()) {

                    mDB.close();
                }
            }
        }
    }

    /**
     * Builds one equality term for a WHERE clause and appends the bound value to args so
     * placeholders and arguments stay in step. Example: ("surveyid", "S1", args) returns "surveyid
     * = ?" and adds "S1"; ("surveyid", null, args) returns "surveyid = NULL" and adds nothing, and
     * in SQL that comparison is never true, so a null value matches no row.
     */
    private static String equalsClause(String column, String value, List<String> args) {
        if (value == null) {
            return column + " = NULL";
        }
        args.add(value);
        return column + " = ?";
    }

    /**
     * Owns table creation and schema migration; the framework calls onCreate on a missing database
     * and onUpgrade when the stored version is lower than DATABASE_VERSION.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {


        DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        /**
         * Every statement uses IF NOT EXISTS, so calling this again from onUpgrade only creates
         * tables that are missing, each with its full current column list.
         */
        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            // Holds both check-in and checkout rows; later methods treat the checkout of a
            // check-in as the row whose id is one higher.
            String CREATE_TBL_RECORD = "CREATE TABLE IF NOT EXISTS tbl_record (id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , "
                    + "uuid TEXT, panelistid TEXT , storelocationid TEXT , latitude TEXT , longitude TEXT , "
                    + "checkin_time TEXT , checkout_time TEXT, avatar TEXT, listImg TEXT, content TEXT, "
                    + "update_status TEXT, store_address TEXT, store_name TEXT, memo TEXT , client_time TEXT, "
                    + "duration TEXT, is_route_setting_store INTEGER, audioFilePath TEXT, surveyid TEXT, "
                    + "checkout_type TEXT, record_id TEXT, checkin_option TEXT, is_new TEXT, is_fake_gps TEXT, "
                    + "random_group_question TEXT, offline_download_date TEXT, corporate_id TEXT)";

            String CREATE_TBL_TASK_RECORD = "CREATE TABLE IF NOT EXISTS tbl_task_record (id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , "
                    + "record_id TEXT , list_image TEXT , answer_data TEXT, survey_title TEXT, surveyid TEXT, "
                    + "survey_english_name TEXT)";

            String CREATE_TBL_CHECKOUT = "CREATE TABLE IF NOT EXISTS checkout (id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , "
                    + "panelistid TEXT , storelocationid TEXT , checkout_time TEXT, record_id TEXT, params TEXT)";

            String CREATE_TBL_QUESTION = "CREATE TABLE IF NOT EXISTS tb_question(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                    + "surveyid TEXT, panelistid TEXT, questionid TEXT, pubdate TEXT, useranswer TEXT, finalCheck TEXT,  "
                    + "useranswerall TEXT, audio_url TEXT, section_id TEXT, score TEXT, repeat_id TEXT, "
                    + "real_task_id TEXT, post_answer_model TEXT)";

            String CREATE_TBL_TASKLIST = "CREATE TABLE IF NOT EXISTS tb_tasklist (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                    + "panelistid TEXT, taskname TEXT, taskdescription TEXT, taskimage TEXT, taskcompleted TEXT, "
                    + "surveyid TEXT, verificationtype TEXT, created_date TEXT, questions TEXT, brief TEXT, "
                    + "repeat TEXT, delivery_type TEXT, cint_survey_url TEXT, panel_product_db TEXT, "
                    + "popup_description TEXT, survey_english_name TEXT, list_elearning TEXT, re_do TEXT, "
                    + "redo_id TEXT, re_do_title TEXT, re_do_msg TEXT, target_setting TEXT, incentive_detail TEXT, "
                    + "show_description_icon TEXT, until TEXT, ask_store_before_task TEXT, is_qr_code_checkin TEXT, "
                    + "repeat_task TEXT, sub_title TEXT, sub_title_html TEXT, mandatory_before_checkout TEXT, "
                    + "corporate_id TEXT)";

            String CREATE_TBL_KPI = "CREATE TABLE IF NOT EXISTS tb_kpi (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                    + "panelistid TEXT, kpi_name TEXT, type TEXT, listitems TEXT, duration Text)";

            String CREATE_TABLE_TASKLIST_QUESTION = "CREATE TABLE IF NOT EXISTS tb_tasklist_question (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                    + "panelistid TEXT, surveyid TEXT, questions TEXT, updated_date TEXT, unsupport TEXT, "
                    + "consolidate_surveys TEXT)";

            // Holds per-question answers of offline tasks; createTaskRecordOffline keeps at most
            // one row per record_id and questionid pair by updating instead of inserting.
            String CREATE_TABLE_TASK_RECORD_OFFLINE = "CREATE TABLE IF NOT EXISTS tbl_task_record_offline (id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , "
                    + "record_id TEXT, questionid TEXT , list_image TEXT , answer_data TEXT , saved_task_name TEXT, "
                    + "finished_task TEXT)";

            // One row per offline survey run; finished_task "1" marks runs that
            // getAllSurveyIdRecordWithoutSavedTaskName returns.
            String CREATE_TABLE_SURVEY_ID_RECORD_OFFLINE = "CREATE TABLE IF NOT EXISTS tbl_survey_id_record_offline (id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , "
                    + "uuid TEXT, surveyid TEXT, record_id TEXT, created_date TEXT, latitude TEXT , longitude TEXT, "
                    + "server_record_id TEXT, client_time TEXT, duration TEXT, rd_id TEXT, tracking_no TEXT, "
                    + "request_id TEXT, panelistid TEXT, audioFilePath TEXT, checkout_type TEXT, real_task_id TEXT, "
                    + "saved_task_name TEXT, finished_task TEXT, is_include_audio_in_post_answer TEXT, "
                    + "storelocationid TEXT, taskname TEXT, survey_english_name TEXT, taskdescription TEXT, "
                    + "random_group_question TEXT, offline_download_date TEXT, corporate_id TEXT)";

            String CREATE_TABLE_STORE = "CREATE TABLE IF NOT EXISTS tb_store (id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , "
                    + "store_name TEXT, address TEXT, latitude TEXT, longitude TEXT, email TEXT, telephone TEXT, "
                    + "contact_person TEXT, panelistid TEXT, created_date TEXT, updated_date TEXT, name TEXT, "
                    + "store_group_id TEXT, store_group_name TEXT, start_date TEXT, end_date TEXT, "
                    + "pastdate_limit TEXT, storelocationid TEXT)";

            String CREATE_TABLE_MENU = "CREATE TABLE IF NOT EXISTS tb_menu (id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , "
                    + "panelistid TEXT , icon TEXT, title TEXT, url TEXT, createdate TEXT, type Text, childItem TEXT)";
            String CREATE_TABLE_AUDIO_RETRY = "CREATE TABLE IF NOT EXISTS tb_audio (id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , "
                    + "surveyid TEXT , businesspanelist_id TEXT, audioFilePath TEXT,date TEXT)";

            String CREATE_TABLE_IMAGE_RETRY = "CREATE TABLE IF NOT EXISTS tb_image (id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , "
                    + "surveyid TEXT , questionid TEXT , businesspanelist_id TEXT, imageonly TEXT, urlimage TEXT,date TEXT)";

            String CREATE_TABLE_USER_INFO = "CREATE TABLE IF NOT EXISTS tb_user (id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , "
                    + "email TEXT , password TEXT , key_device_id TEXT , panelistid TEXT , accessKey TEXT , data TEXT)";

            // No table references another, so the creation order has no effect on the result.
            sqLiteDatabase.execSQL(CREATE_TBL_RECORD);
            sqLiteDatabase.execSQL(CREATE_TBL_TASK_RECORD);
            sqLiteDatabase.execSQL(CREATE_TBL_CHECKOUT);
            sqLiteDatabase.execSQL(CREATE_TBL_QUESTION);
            sqLiteDatabase.execSQL(CREATE_TBL_TASKLIST);
            sqLiteDatabase.execSQL(CREATE_TBL_KPI);
            sqLiteDatabase.execSQL(CREATE_TABLE_TASKLIST_QUESTION);
            sqLiteDatabase.execSQL(CREATE_TABLE_TASK_RECORD_OFFLINE);
            sqLiteDatabase.execSQL(CREATE_TABLE_SURVEY_ID_RECORD_OFFLINE);
            sqLiteDatabase.execSQL(CREATE_TABLE_STORE);
            sqLiteDatabase.execSQL(CREATE_TABLE_MENU);
            sqLiteDatabase.execSQL(CREATE_TABLE_AUDIO_RETRY);
            sqLiteDatabase.execSQL(CREATE_TABLE_IMAGE_RETRY);
            sqLiteDatabase.execSQL(CREATE_TABLE_USER_INFO);


        }

        /**
         * The blocks are cumulative: each condition compares only against oldVersion, so an
         * upgrade from 57 runs the blocks for 57, 58 and every later threshold in sequence. Each
         * ALTER is wrapped in its own try because the column may already exist (for example when
         * onCreate just built the table); catching lets the remaining steps still run. Added
         * columns start as NULL in existing rows.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.d("DataDBHelper", "oldVersion: "+oldVersion+",newVersion: "+newVersion);
            // Very old schemas first get every missing table from onCreate; for tables created
            // this way the ALTERs that follow throw on the duplicate column and are caught.
            if (oldVersion <= 41) {
              onCreate(db);

                try {
                    db.execSQL("ALTER TABLE tbl_record ADD COLUMN memo TEXT");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    db.execSQL("ALTER TABLE tbl_record ADD COLUMN store_address TEXT");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    db.execSQL("ALTER TABLE tbl_record ADD COLUMN store_name TEXT");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    db.execSQL("ALTER TABLE tb_tasklist ADD COLUMN delivery_type TEXT");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (oldVersion <= 42) {
                Log.w("DataDBHelper", "Add COLUMN upgrade");

                // IF EXISTS makes these drops succeed whether or not the tables were ever created,
                // so no try is needed.
                db.execSQL("DROP TABLE IF EXISTS tb_chat");
                db.execSQL("DROP TABLE IF EXISTS tb_listchat");

                try {
                    db.execSQL("ALTER TABLE tbl_task_record_offline ADD COLUMN saved_task_name TEXT");
                } catch (Exception e) {
                    Log.e("DataDBHelper", "Add COLUMN upgrade tbl_task_record_offline saved_task_name: "+e);
                }

                try {
                    db.execSQL("ALTER TABLE tbl_task_record_offline ADD COLUMN finished_task TEXT");
                } catch (Exception e) {
                    Log.e("DataDBHelper", "Add COLUMN upgrade tbl_task_record_offline finished_task: "+e);
                }

                try {
                    db.execSQL("ALTER TABLE tbl_survey_id_record_offline ADD COLUMN saved_task_name TEXT");
                } catch (Exception e) {
                    Log.e("DataDBHelper", "Add COLUMN upgrade tbl_survey_id_record_offline saved_task_name: "+e);
                }

                try {
                    db.execSQL("ALTER TABLE tbl_survey_id_record_offline ADD COLUMN finished_task TEXT");
                } catch (Exception e) {
                    Log.e("DataDBHelper", "Add COLUMN upgrade tbl_survey_id_record_offline finished_task: "+e);
                }

                // Runs after both finished_task columns were added above, because its UPDATE
                // statements set that column.
                updateOfflineTaskFinished(db);
            }


            // The threshold comes from BuildConfig, so where this block falls among the numeric
            // ones depends on that value.
            if (oldVersion <= DATABASE_VERSION_4_4_2) {
                try {
                    db.execSQL("ALTER TABLE tb_tasklist ADD COLUMN cint_survey_url TEXT");
                } catch (Exception e) {
                    Log.e("DataDBHelper", "Add COLUMN upgrade tbl_survey_id_record_offline finished_task: "+e);
                }
            }


            // Same threshold as the block above, since both constants share one BuildConfig value.
            if (oldVersion <=DATABASE_VERSION_4_4_3 ) {
                try {
                    db.execSQL("ALTER TABLE tb_tasklist_question ADD COLUMN unsupport TEXT");
                } catch (Exception e) {
                    Log.e("DataDBHelper", "Add COLUMN upgrade tb_tasklist_question unsupport: "+e);
                }
            }


            // From here the thresholds are plain numbers, each step adding the columns introduced
            // after that schema version.
            if (oldVersion <=46 ) {

                try {
                    db.execSQL("ALTER TABLE  tb_question ADD COLUMN  useranswerall TEXT");
                } catch (Exception e) {
                    Log.e("DataDBHelper", "Add COLUMN upgrade tb_tasklist_question unsupport: "+e);
                }
            }

            if (oldVersion <=47 ) {

                try {
                    db.execSQL("ALTER TABLE tb_tasklist ADD COLUMN panel_product_db TEXT");
                } catch (Exception e) {
                    Log.e("DataDBHelper", "Add COLUMN upgrade tbl_survey_id_record_offline finished_task: "+e);
                }
            }

            if (oldVersion <=48 ) {


                try {
                    db.execSQL("ALTER TABLE tbl_record ADD COLUMN checkin_option TEXT");
                } catch (Exception e) {
                    Log.e("DataDBHelper", "Add COLUMN upgrade tbl_survey_id_record_offline finished_task: "+e);
                }

                try {
                    db.execSQL("ALTER TABLE tbl_record ADD COLUMN is_new TEXT");
                } catch (Exception e) {
                    Log.e("DataDBHelper", "Add COLUMN upgrade tbl_survey_id_record_offline finished_task: "+e);
                }
            }

            if (oldVersion <=49) {

                try {
                    db.execSQL("ALTER TABLE tb_tasklist ADD COLUMN popup_description TEXT");
                } catch (Exception e) {
                    Log.e("DataDBHelper", "Add COLUMN upgrade tbl_survey_id_record_offline finished_task: "+e);
                }
            }

            if (oldVersion <=50) {

                try {
                    db.execSQL("ALTER TABLE tbl_survey_id_record_offline ADD COLUMN is_include_audio_in_post_answer TEXT");
                } catch (Exception e) {
                    Log.e("DataDBHelper", "Add COLUMN upgrade tb_tasklist_question unsupport: "+e);
                }

                try {
                    db.execSQL("ALTER TABLE  tb_question ADD COLUMN  audio_url TEXT");
                } catch (Exception e) {
                    Log.e("DataDBHelper", "Add COLUMN upgrade tb_tasklist_question unsupport: "+e);
                }
            }

            // Adds store id to survey records and the English survey name to two tables; each
            // ALTER fails independently without stopping the others.
            if (oldVersion <=52) {
                try {
                    db.execSQL("ALTER TABLE tbl_survey_id_record_offline ADD COLUMN storelocationid TEXT");
                } catch (Exception e) {
                    Log.e("DataDBHelper", "Add COLUMN upgrade tbl_survey_id_record_offline storelocationid: "+e);
                }

                try {
                    db.execSQL("ALTER TABLE tb_tasklist ADD COLUMN survey_english_name TEXT");
                } catch (Exception e) {
                    Log.e("DataDBHelper", "Add COLUMN upgrade tbl_survey_id_record_offline finished_task: "+e);
                }
                try {
                    db.execSQL("ALTER TABLE tbl_task_record ADD COLUMN survey_english_name TEXT");
                } catch (Exception e) {
                    Log.e("DataDBHelper", "Add COLUMN upgrade tbl_task_record survey_english_name: "+e);
                }
            }


            if (oldVersion <=53) {
                try {
                    db.execSQL("ALTER TABLE tb_tasklist ADD COLUMN list_elearning TEXT");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (oldVersion <=54) {
                try {
                    db.execSQL("ALTER TABLE tbl_record ADD COLUMN is_fake_gps TEXT");
                } catch (Exception e) {
                    Log.e("DataDBHelper", "Add COLUMN upgrade tbl_survey_id_record_offline finished_task: "+e);
                }
            }

            // The four redo columns are added separately so an already present column does not
            // block the rest.
            if (oldVersion <=55) {
                try {
                    db.execSQL("ALTER TABLE tb_tasklist ADD COLUMN re_do TEXT");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    db.execSQL("ALTER TABLE tb_tasklist ADD COLUMN redo_id TEXT");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    db.execSQL("ALTER TABLE tb_tasklist ADD COLUMN re_do_title TEXT");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    db.execSQL("ALTER TABLE tb_tasklist ADD COLUMN re_do_msg TEXT");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (oldVersion <=56) {
                try {
                    db.execSQL("ALTER TABLE  tb_question ADD COLUMN  section_id TEXT");
                } catch (Exception e) {
                    Log.e("DataDBHelper", "Add COLUMN upgrade tb_tasklist_question unsupport: "+e);
                }
                try {
                    db.execSQL("ALTER TABLE  tb_question ADD COLUMN  score TEXT");
                } catch (Exception e) {
                    Log.e("DataDBHelper", "Add COLUMN upgrade tb_tasklist_question unsupport: "+e);
                }
            }

            if (oldVersion <= 57) {
                try {
                    db.execSQL("ALTER TABLE  tb_tasklist ADD COLUMN  target_setting TEXT");
                } catch (Exception e) {
                    Log.e("DataDBHelper", "Add COLUMN upgrade tb_tasklist_question unsupport: "+e);
                }

                try {
                    db.execSQL("ALTER TABLE  tb_tasklist ADD COLUMN  incentive_detail TEXT");
                } catch (Exception e) {
                    Log.e("DataDBHelper", "Add COLUMN upgrade tb_tasklist_question unsupport: "+e);
                }

                try {
                    db.execSQL("ALTER TABLE  tb_tasklist ADD COLUMN  show_description_icon TEXT");
                } catch (Exception e) {
                    Log.e("DataDBHelper", "Add COLUMN upgrade tb_tasklist_question unsupport: "+e);
                }
            }

            if (oldVersion <= 58) {
                try {
                    db.execSQL("ALTER TABLE  tb_tasklist ADD COLUMN  until TEXT");
                } catch (Exception e) {
                    Log.e("DataDBHelper", "Add COLUMN upgrade tb_tasklist_question unsupport: "+e);
                }
            }

            if (oldVersion <= 59) {
               try {
                    db.execSQL("ALTER TABLE tb_tasklist_question ADD COLUMN consolidate_surveys TEXT");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (oldVersion <= 59) {
               try {
                    db.execSQL("ALTER TABLE tb_tasklist_question ADD COLUMN consolidate_surveys TEXT");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (oldVersion <= 60) {
                try {
                    db.execSQL("ALTER TABLE tbl_survey_id_record_offline ADD COLUMN taskname TEXT");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    db.execSQL("ALTER TABLE tbl_survey_id_record_offline ADD COLUMN survey_english_name TEXT");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    db.execSQL("ALTER TABLE tbl_survey_id_record_offline ADD COLUMN taskdescription TEXT");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (oldVersion <= 61) {
                try {
                    db.execSQL("ALTER TABLE tb_tasklist ADD COLUMN ask_store_before_task TEXT");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (oldVersion <= 62) {
                try {
                    db.execSQL("ALTER TABLE tb_tasklist ADD COLUMN is_qr_code_checkin TEXT");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (oldVersion <= 63) {
                try {
                    db.execSQL("ALTER TABLE tb_tasklist ADD COLUMN repeat_task TEXT");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    db.execSQL("ALTER TABLE  tb_question ADD COLUMN  repeat_id TEXT");
                } catch (Exception e) {
                    Log.e("DataDBHelper", "Add COLUMN upgrade tb_tasklist_question unsupport: "+e);
                }
            }
            if (oldVersion <= 64) {
                try {
                    db.execSQL("ALTER TABLE tb_tasklist ADD COLUMN sub_title TEXT");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (oldVersion <= 65) {
                try {
                    db.execSQL("ALTER TABLE tbl_survey_id_record_offline ADD COLUMN random_group_question TEXT");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    db.execSQL("ALTER TABLE tbl_record ADD COLUMN random_group_question TEXT");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (oldVersion <= 66) {
                try {
                    db.execSQL("ALTER TABLE tb_tasklist ADD COLUMN sub_title_html TEXT");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (oldVersion <= 67) {

                try {
                    db.execSQL("ALTER TABLE  tb_question ADD COLUMN  real_task_id TEXT");
                } catch (Exception e) {
                    Log.e("DataDBHelper", "Add COLUMN upgrade real_task_id unsupport: "+e);
                }
            }
            if (oldVersion <= 68) {
                try {
                    db.execSQL("ALTER TABLE tbl_survey_id_record_offline ADD COLUMN offline_download_date TEXT");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    db.execSQL("ALTER TABLE tbl_record ADD COLUMN offline_download_date TEXT");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (oldVersion <= 69) {
                try {
                    db.execSQL("ALTER TABLE tb_tasklist ADD COLUMN mandatory_before_checkout TEXT");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (oldVersion <= 70) {
                try {
                    db.execSQL("ALTER TABLE  tb_question ADD COLUMN  post_answer_model TEXT");
                } catch (Exception e) {
                    Log.e("DataDBHelper", "Add COLUMN upgrade post_answer_model unsupport: "+e);
                }
            }

            // corporate_id is added to the task list, check-in records and survey records
            // together, matching the columns read back by the getters.
            if (oldVersion <= 71) {
                try {
                    db.execSQL("ALTER TABLE tb_tasklist ADD COLUMN corporate_id TEXT");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    db.execSQL("ALTER TABLE tbl_record ADD COLUMN corporate_id TEXT");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    db.execSQL("ALTER TABLE tbl_survey_id_record_offline ADD COLUMN corporate_id TEXT");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Sets finished_task in both offline tables using a CASE on the table's own row count.
         * Example: with 3 rows the count is not below 1, so all three rows get 1; with no rows the
         * UPDATE touches nothing, so in effect every existing row ends up marked 1.
         */
        private void updateOfflineTaskFinished(SQLiteDatabase db) {
            String sql = "UPDATE tbl_survey_id_record_offline SET finished_task  = CASE   WHEN       "
                    + "(SELECT Count( * ) FROM tbl_survey_id_record_offline) < 1  \tTHEN \t\t0  \tELSE        1 END ";


            Log.d("DataDBHelper", "updateOfflineTaskFinished sql: "+sql);
            db.execSQL(sql);

            Log.d("DataDBHelper", "tbl_task_record_offline sql: "+sql);
            sql = "UPDATE tbl_task_record_offline SET finished_task  = CASE   WHEN       "
                    + "(SELECT Count( * ) FROM tbl_task_record_offline) < 1  \tTHEN \t\t0  \tELSE        1 END ";
            db.execSQL(sql);

        }
    }

    /**
     * open() runs before the null check and closeDatabase() after it, so a null model still opens
     * and closes the handle but inserts nothing.
     */
    public void createTaskListQuestionRecord(TaskListQuestionModel taskListQuestionModel) {
        mDB = open();
        ContentValues values = new ContentValues();
        if (taskListQuestionModel != null) {
            values.put("panelistid", taskListQuestionModel.panelistid);
            values.put("surveyid", taskListQuestionModel.surveyid);
            values.put("updated_date", taskListQuestionModel.updated_date);
            values.put("unsupport", taskListQuestionModel.unsupport);
            // Questions are stored in a file; the table keeps only the file name
            String fileName =taskListQuestionModel.panelistid+"_"+taskListQuestionModel.surveyid;
            AppUtils.writeToFile(AppHelper.getAppContext(),
                    fileName,
                    taskListQuestionModel.questions);
            values.put("questions", fileName);
            // The consolidated surveys are turned into text here and parsed back by
            // KotlinHelper.parseConsolidate in getTaskListQuestion_v2.
            values.put("consolidate_surveys", KotlinHelper.Companion.consolidateToString(
                    taskListQuestionModel.consolidateSurvey));
            // No uniqueness is enforced, so repeated calls for one survey add rows; the readers
            // loop over all matches and keep the values of the last row returned.
            mDB.insert("tb_tasklist_question", null, values);
        }
        closeDatabase();
    }

    /**
     *  Add a checkout record to db, unless the same one is already stored
     * @param recordModel record to insert
     *
     */
    public long createCheckOutRecord(CheckOutModel recordModel) {
        // Returns -1 for a null model, an empty panelistid, or a checkout already stored;
        // otherwise the new row id from insert, which is also -1 if the insert fails.
        long id = -1;
        if (recordModel != null) {
            if (TextUtils.isEmpty(recordModel.panelistid)) {
                return -1;
            }
        } else {
            return -1;
        }

        //Check exist
        if (isCheckOutModelExist(recordModel)){
            // The existence check opens and closes its own handle before this method opens one, so
            // the counter is back to its earlier value here.
            return -1;
        }

        mDB = open();
        ContentValues values = new ContentValues();
        values.put("storelocationid", recordModel.storeLocationId);
        values.put("record_id", recordModel.record_id);
        values.put("checkout_time", recordModel.checkout_time);
        values.put("panelistid", recordModel.panelistid);
        values.put("params", recordModel.params);

        id = mDB.insert("checkout", null, values);
        Log.d("DevTag", "createCheckOutRecord id: "+id);
        closeDatabase();

        return id;
    }

    /**
     * Matches on the model's panelistid but takes storelocationid and record_id from the JSON in
     * params, not from the model's own fields. Example: params
     * {"storelocationid":"12","record_id":"R5"} looks for a checkout row with those two values for
     * that panelist.
     */
    private boolean isCheckOutModelExist(CheckOutModel recordModel){
        mDB = open();

        try {
            JSONObject jsonObject = new JSONObject(recordModel.params);

            String query = "SELECT * FROM checkout WHERE panelistid = ?"
                    + " AND storelocationid = ?"
                    +" AND record_id = ?";

            // getString throws JSONException when either key is absent, which lands in the catch
            // below.
            Cursor c = mDB.rawQuery(query, new String[]{recordModel.panelistid,
                    jsonObject.getString("storelocationid"),
                    jsonObject.getString("record_id")});
            if (c!=null) {
                int itemCount = c.getCount();
                Log.d("DevTag", "isCheckOutModelExist count: " +itemCount);
                c.close();
                closeDatabase();
                return itemCount>0 ? true : false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        closeDatabase();

        return false;
    }

    /**
     * The panelist id comes from the "userid" preference, not from the model, so rows always
     * belong to whoever is logged in at call time.
     */
    public void createTaskListRecord(TaskModel taskListModel) {
        if (taskListModel != null) {
            mDB = open();
            ContentValues values = new ContentValues();
            values.put("panelistid", AppHelper.sp.getString("userid", ""));
            values.put("surveyid", taskListModel.surveyid);
            values.put("taskname", taskListModel.title);
            values.put("taskdescription", taskListModel.description);
            values.put("taskimage", taskListModel.image);
            values.put("taskcompleted", taskListModel.completed);
            values.put("verificationtype", taskListModel.verificationtype);
            values.put("brief", taskListModel.brief);
            values.put("repeat", taskListModel.repeat);
            values.put("delivery_type", taskListModel.delivery_type);
            values.put("cint_survey_url", taskListModel.cint_survey_url);
            values.put("panel_product_db", taskListModel.panel_product_db);
            values.put("popup_description", taskListModel.popup_description);
            values.put("survey_english_name", taskListModel.surveyEnglishName);
            // Nested models and lists are stored as text through KotlinHelper and rebuilt by the
            // matching KotlinHelper parsers in getTaskListWithout1Time.
            values.put("list_elearning",
                    KotlinHelper.Companion.getListElearningString(taskListModel.listElearning));
            values.put("target_setting",
                    KotlinHelper.Companion.getStringFromModel(taskListModel.targetSetting));
            values.put("incentive_detail",
                    KotlinHelper.Companion.getStringFromModel(taskListModel.incentiveDetail));
            values.put("show_description_icon", taskListModel.showDescriptionIcon);
            values.put("until", taskListModel.until);
            values.put("ask_store_before_task", taskListModel.askStoreBeforeTask);
            values.put("is_qr_code_checkin", taskListModel.isQRCodeCheckin);

            values.put("repeat_task", taskListModel.repeatTask);
            values.put("sub_title", taskListModel.subTitle);
            values.put("sub_title_html", taskListModel.subTitleHtml);



            values.put("mandatory_before_checkout", taskListModel.mandatoryBeforeCheckout);
            values.put("re_do", taskListModel.redo);
            values.put("redo_id", taskListModel.redoId);
            values.put("re_do_title", taskListModel.redoTitle);
            values.put("re_do_msg", taskListModel.redoMessage);
            values.put("corporate_id", taskListModel.corporateId);

            mDB.insert("tb_tasklist", null, values);
            closeDatabase();
        }
    }

    /*
    TABLE SURVEY ID RECORD FOR OFFLINE MODEL
     */

    public long createSurveyIdRecord(SurveyIdRecordModel surveyIdRecordModel) {
        // Returns -1 when no user is logged in; otherwise the new row id, or -1 if the insert
        // fails.
        String panelistId = AppHelper.sp.getString("userid", "");
        if (TextUtils.isEmpty(panelistId)){
            return -1;
        }
        // The caller's model is changed in place: it receives a fresh random uuid and the current
        // task duration, both visible to the caller after the call.
        surveyIdRecordModel.uuid = UUID.randomUUID().toString();
        surveyIdRecordModel.duration = AppUtils.getTaskDoneDuration();

        mDB = open();
        ContentValues values = new ContentValues();
        values.put("surveyid", surveyIdRecordModel.surveyid);
        values.put("record_id", surveyIdRecordModel.record_id);
        values.put("created_date", AppUtils.getTaskStartTime());
        values.put("offline_download_date",
                AppHelper.sp.getString("offline_download_date", ""));
        values.put("latitude", surveyIdRecordModel.latitude);
        values.put("longitude", surveyIdRecordModel.longitude);
        values.put("server_record_id", surveyIdRecordModel.server_record_id);
        values.put("request_id", surveyIdRecordModel.request_id);
        // String.valueOf turns a null value into the text "null", which is what gets stored for a
        // missing rd_id or tracking_no.
        values.put("duration", String.valueOf(surveyIdRecordModel.duration));
        values.put("rd_id", String.valueOf(surveyIdRecordModel.rd_id));
        values.put("tracking_no", String.valueOf(surveyIdRecordModel.tracking_no));
        values.put("panelistid",panelistId);
        values.put("uuid", surveyIdRecordModel.uuid);
        values.put("checkout_type", surveyIdRecordModel.getCheckout_type());
        values.put("audioFilePath", surveyIdRecordModel.audioFilePath);
        values.put("real_task_id", surveyIdRecordModel.real_task_id);
        values.put("saved_task_name", surveyIdRecordModel.saved_task_name);
        values.put("finished_task", surveyIdRecordModel.finished_task);
        // Always written as "1" for new rows; only rows created before that column existed lack
        // it.
        values.put("is_include_audio_in_post_answer", "1");
        values.put("storelocationid", surveyIdRecordModel.storelocationid);
        // A null or empty client_time is not written, leaving the column NULL.
        if (surveyIdRecordModel.client_time != null && !surveyIdRecordModel.client_time.equals("")) {
            values.put("client_time", surveyIdRecordModel.client_time);
        }
        values.put("taskname", surveyIdRecordModel.taskname);
        values.put("survey_english_name", surveyIdRecordModel.survey_english_name);
        values.put("taskdescription", surveyIdRecordModel.taskdescription);
        values.put("random_group_question", surveyIdRecordModel.randomGroupQuestion);
        // Puts the same key again; ContentValues keeps only the latest value, so the column gets
        // the preference value read here.
        values.put("offline_download_date",
                AppHelper.sp.getString("offline_download_date", ""));

        long id = mDB.insert("tbl_survey_id_record_offline", null, values);
        closeDatabase();
        return id;
    }


    /**
     * Matches by row id, survey id and current user together, so a row of another user is never
     * changed; the duration is recomputed at the moment of the call.
     */
    public void updatedSurveyIdRecordForFinishedTask(String id, String surveyId, String finishedTask, String audioFilePath ) {

        mDB = open();
        String where = "id = ? AND surveyid = ? AND panelistid = ?";
        String[] whereArgs = new String[]{id, surveyId, AppHelper.sp.getString("userid", "")};

        ContentValues values = new ContentValues();
        values.put("finished_task", finishedTask);
        values.put("audioFilePath", audioFilePath);
        values.put("duration", AppUtils.getTaskDoneDuration());

        mDB.update("tbl_survey_id_record_offline", values, where, whereArgs);
        closeDatabase();

    }

    /**
     * Changes only finished_task, leaving audio path and duration as stored, under the same
     * three-part match as the method above.
     */
    public void updatedSurveyIdRecordForFinishedTaskChangeToNotFinishedYet(String id, String surveyId, String finishedTask ) {
        mDB = open();
        String where = "id = ? AND surveyid = ? AND panelistid = ?";
        String[] whereArgs = new String[]{id, surveyId, AppHelper.sp.getString("userid", "")};

        ContentValues values = new ContentValues();
        values.put("finished_task", finishedTask);

        mDB.update("tbl_survey_id_record_offline", values, where, whereArgs);
        closeDatabase();
    }

    /**
     * Returns "" when nothing matches, including when id or surveyId is null because equalsClause
     * then yields a NULL comparison. With several matches the last row's value wins, and a NULL
     * column gives back null.
     */
    public String getNameOfSavedTask(String id, String surveyId) {
        String name = "";
        List<String> args = new ArrayList<>();
        String query = "SELECT saved_task_name FROM tbl_survey_id_record_offline"
                +" WHERE " + equalsClause("surveyid", surveyId, args)
                +" AND " + equalsClause("id", id, args)
                +" AND panelistid = ?";
        args.add(AppHelper.sp.getString("userid", ""));

        mDB = open();
        // open() may return null after a logged failure, in which case the query is skipped and ""
        // is returned.
        if(mDB!=null){
            Cursor c = mDB.rawQuery(query, args.toArray(new String[0]));
            if(c!=null){
                if (c.moveToFirst()) {
                    do {
                        name = c.getString(c.getColumnIndex("saved_task_name"));
                    } while(c.moveToNext());
                    c.close();
                    closeDatabase();
                    return name;
                }
                c.close();
            }
        }
        closeDatabase();
        return name;

    }

    /**
     * Same lookup as getNameOfSavedTask but for the stored audio path, with the same empty, null
     * and last-row rules.
     */
    public String getAudioPathOfSavedTask(String id, String surveyId) {
        String name = "";
        List<String> args = new ArrayList<>();
        String query = "SELECT audioFilePath FROM tbl_survey_id_record_offline"
                +" WHERE " + equalsClause("surveyid", surveyId, args)
                +" AND " + equalsClause("id", id, args)
                +" AND panelistid = ?";
        args.add(AppHelper.sp.getString("userid", ""));

        mDB = open();
        if(mDB!=null){
            Cursor c = mDB.rawQuery(query, args.toArray(new String[0]));
            if(c!=null){
                if (c.moveToFirst()) {
                    do {
                        name = c.getString(c.getColumnIndex("audioFilePath"));
                    } while(c.moveToNext());
                    c.close();
                    closeDatabase();
                    return name;
                }
                c.close();
            }
        }
        closeDatabase();
        return name;

    }

    /**
     * Re-keys the current user's rows from the old record_id to the new one and stores the
     * server's id alongside; rows of other users are untouched.
     */
    public void updateSurveyIdRecord(String oldRecordId, String newRecordId, String serverRecordId) {
        mDB = open();
        String where = "record_id = ? AND panelistid = ?";
        String[] whereArgs = new String[]{oldRecordId, AppHelper.sp.getString("userid", "")};

        ContentValues values = new ContentValues();
        values.put("record_id", newRecordId);
        values.put("server_record_id", serverRecordId);

        mDB.update("tbl_survey_id_record_offline", values, where, whereArgs);
        closeDatabase();
    }

    /**
     * Returns an empty list when no user is logged in, null when the user has no rows, and the
     * filled list otherwise, so callers must handle both null and empty.
     */
    public List<SurveyIdRecordModel> getAllSurveyIdRecord() {
        String panelistId = AppHelper.sp.getString("userid", "");
        if (TextUtils.isEmpty(panelistId)){
            return new ArrayList<>();
        }

        List list = new ArrayList<>();
        String query = "SELECT * FROM tbl_survey_id_record_offline WHERE panelistid = ?";
        mDB = open();
        Cursor c = mDB.rawQuery(query, new String[]{panelistId});
        if (c != null) {
            if (c.moveToFirst()) {
                do {

                    SurveyIdRecordModel surveyIdRecordModel = new SurveyIdRecordModel();
                    surveyIdRecordModel.surveyid = c.getString(c.getColumnIndex("surveyid"));
                    surveyIdRecordModel.id = c.getString(c.getColumnIndex("id"));
                    surveyIdRecordModel.record_id = c.getString(c.getColumnIndex("record_id"));
                    surveyIdRecordModel.created_date = c.getString(c.getColumnIndex("created_date"));
                    surveyIdRecordModel.offline_download_date = c.getString(c.getColumnIndex("offline_download_date"));
                    surveyIdRecordModel.latitude = c.getString(c.getColumnIndex("latitude"));
                    surveyIdRecordModel.longitude = c.getString(c.getColumnIndex("longitude"));
                    surveyIdRecordModel.server_record_id = c.getString(c.getColumnIndex("server_record_id"));
                    surveyIdRecordModel.request_id = c.getString(c.getColumnIndex("request_id"));
                    surveyIdRecordModel.client_time = c.getString(c.getColumnIndex("client_time"));
                    surveyIdRecordModel.rd_id = c.getString(c.getColumnIndex("rd_id"));
                    surveyIdRecordModel.tracking_no = c.getString(c.getColumnIndex("tracking_no"));
                    surveyIdRecordModel.real_task_id = c.getString(c.getColumnIndex("real_task_id"));
                    surveyIdRecordModel.uuid = c.getString(c.getColumnIndex("uuid"));
                    surveyIdRecordModel.setCheckout_type(c.getString(c.getColumnIndex("checkout_type")));
                    surveyIdRecordModel.audioFilePath = c.getString(c.getColumnIndex("audioFilePath"));
                    surveyIdRecordModel.saved_task_name = c.getString(c.getColumnIndex("saved_task_name"));
                    surveyIdRecordModel.finished_task = c.getString(c.getColumnIndex("finished_task"));
                    surveyIdRecordModel.is_include_audio_in_post_answer = c.getString(c.getColumnIndex("is_include_audio_in_post_answer"));
                    surveyIdRecordModel.storelocationid = c.getString(c.getColumnIndex("storelocationid"));
                    // The duration text must be digits such as "45000"; Long.valueOf throws
                    // NumberFormatException on anything else, and nothing here catches it.
                    if(c.getString(c.getColumnIndex("duration"))!=null
                            && !c.getString(c.getColumnIndex("duration")).equals("")) {
                        surveyIdRecordModel.duration = Long.valueOf(
                                c.getString(c.getColumnIndex("duration")));
                    }
                    surveyIdRecordModel.taskname = c.getString(c.getColumnIndex("taskname"));
                    surveyIdRecordModel.survey_english_name = c.getString(c.getColumnIndex("survey_english_name"));
                    surveyIdRecordModel.taskdescription = c.getString(c.getColumnIndex("taskdescription"));
                    surveyIdRecordModel.randomGroupQuestion = c.getString(c.getColumnIndex("random_group_question"));
                    surveyIdRecordModel.offline_download_date = c.getString(c.getColumnIndex("offline_download_date"));
                    surveyIdRecordModel.corporateId = c.getString(c.getColumnIndex("corporate_id"));

                    list.add(surveyIdRecordModel);


                } while (c.moveToNext());
                c.close();
                closeDatabase();
                return list;

            }
            c.close();
        }
        closeDatabase();
        return null;
    }

    /**
     * Despite its name, keeps only rows whose finished_task is exactly "1". Returns null when the
     * user has no rows at all, but an empty list when rows exist and none is finished.
     */
    public List<SurveyIdRecordModel> getAllSurveyIdRecordWithoutSavedTaskName() {
        String panelistId = AppHelper.sp.getString("userid", "");
        if (TextUtils.isEmpty(panelistId)){
            return new ArrayList<>();
        }

        List list = new ArrayList<>();
        String query = "SELECT * FROM tbl_survey_id_record_offline WHERE panelistid = ?";
        mDB = open();
        Cursor c = mDB.rawQuery(query, new String[]{panelistId});
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    String finishedTask = c.getString(c.getColumnIndex("finished_task"));
                    if(TextUtils.isEmpty(finishedTask) || !"1".equals(finishedTask)){
                        // In a do-while, continue jumps to the moveToNext() condition, so the row
                        // is skipped without ending the loop.
                        continue;
                    }
                    SurveyIdRecordModel surveyIdRecordModel = new SurveyIdRecordModel();
                    surveyIdRecordModel.surveyid = c.getString(c.getColumnIndex("surveyid"));
                    surveyIdRecordModel.id = c.getString(c.getColumnIndex("id"));
                    surveyIdRecordModel.record_id = c.getString(c.getColumnIndex("record_id"));
                    surveyIdRecordModel.created_date = c.getString(c.getColumnIndex("created_date"));
                    surveyIdRecordModel.offline_download_date = c.getString(c.getColumnIndex("offline_download_date"));
                    surveyIdRecordModel.latitude = c.getString(c.getColumnIndex("latitude"));
                    surveyIdRecordModel.longitude = c.getString(c.getColumnIndex("longitude"));
                    surveyIdRecordModel.server_record_id = c.getString(c.getColumnIndex("server_record_id"));
                    surveyIdRecordModel.request_id = c.getString(c.getColumnIndex("request_id"));
                    surveyIdRecordModel.client_time = c.getString(c.getColumnIndex("client_time"));
                    surveyIdRecordModel.rd_id = c.getString(c.getColumnIndex("rd_id"));
                    surveyIdRecordModel.tracking_no = c.getString(c.getColumnIndex("tracking_no"));
                    surveyIdRecordModel.real_task_id = c.getString(c.getColumnIndex("real_task_id"));
                    surveyIdRecordModel.uuid = c.getString(c.getColumnIndex("uuid"));
                    surveyIdRecordModel.setCheckout_type(c.getString(c.getColumnIndex("checkout_type")));
                    surveyIdRecordModel.audioFilePath = c.getString(c.getColumnIndex("audioFilePath"));
                    surveyIdRecordModel.finished_task = finishedTask;
                    surveyIdRecordModel.saved_task_name = c.getString(c.getColumnIndex("saved_task_name"));
                    surveyIdRecordModel.is_include_audio_in_post_answer = c.getString(c.getColumnIndex("is_include_audio_in_post_answer"));
                    if(c.getString(c.getColumnIndex("duration"))!=null
                            && !c.getString(c.getColumnIndex("duration")).equals("")) {
                        surveyIdRecordModel.duration = Long.valueOf(
                                c.getString(c.getColumnIndex("duration")));
                    }
                    surveyIdRecordModel.storelocationid = c.getString(c.getColumnIndex("storelocationid"));
                    surveyIdRecordModel.randomGroupQuestion = c.getString(c.getColumnIndex("random_group_question"));
                    surveyIdRecordModel.offline_download_date = c.getString(c.getColumnIndex("offline_download_date"));
                    surveyIdRecordModel.corporateId = c.getString(c.getColumnIndex("corporate_id"));

                    list.add(surveyIdRecordModel);


                } while (c.moveToNext());
                c.close();
                closeDatabase();
                return list;

            }
            c.close();
        }
        closeDatabase();
        return null;
    }
    /**
     * Both an empty id and a missing user make this a no-op; otherwise only the current user's row
     * with that id is deleted.
     */
    public void deleteSurveyIdRecord(String id) {
        String panelistId = AppHelper.sp.getString("userid", "");
        if (TextUtils.isEmpty(panelistId) || TextUtils.isEmpty(id)){
            return;
        }
        mDB = open();
        mDB.delete("tbl_survey_id_record_offline",
                "id = ? AND panelistid = ?", new String[]{id, panelistId});
        closeDatabase();
    }

//TABLE STORE

    public void createRouteSettingStore(StoreModel model) {
        // The panelist id comes from the "userid" preference; a null model still reaches insert
        // with an empty ContentValues.
        mDB = open();
        ContentValues values = new ContentValues();
        if (model != null) {
            values.put("latitude", model.latitude);
            values.put("longitude", model.longitude);
            values.put("email", model.email);
            values.put("telephone", model.telephone);
            values.put("contact_person", model.contact_person);
            values.put("panelistid", AppHelper.sp.getString("userid", ""));
            values.put("created_date", model.created_date);
            values.put("updated_date", model.updated_date);
            values.put("storelocationid", model.storelocationid);
            values.put("store_name", model.store_name);
            values.put("address", model.address);
            values.put("name", model.name);
            values.put("store_group_id", model.store_group_id);
            values.put("store_group_name", model.store_group_name);
            values.put("pastdate_limit", model.pastdate_limit);
            values.put("start_date", model.start_date);
            values.put("end_date", model.end_date);


        }
        mDB.insert("tb_store", null, values);
        closeDatabase();
    }


    /**
     * Clears only the current user's stores, typically before a new list is written with
     * createRouteSettingStore.
     */
    public void deleteRouteSettingStoreList() {
        String panelistId = AppHelper.sp.getString("userid", "");
        if (TextUtils.isEmpty(panelistId)){
            return;
        }
        mDB = open();
        mDB.delete("tb_store", "panelistid = ?", new String[]{panelistId});
        closeDatabase();
    }

    /**
     * Filters by the panelistId argument rather than the preference, so a caller can read stores
     * for any id; an invalid id gives an empty list without touching the database.
     */
    public ArrayList<StoreModel> getRouteSettingStores(String panelistId) {
        ArrayList list = new ArrayList();
        if (!AppUtils.isValidString(panelistId)){
            return list;
        }
        String query = "SELECT * FROM tb_store WHERE panelistid = ?";
        mDB = open();
        Cursor c = mDB.rawQuery(query, new String[]{panelistId});
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    StoreModel storeModel = new StoreModel();
                    storeModel.latitude = c.getString(c.getColumnIndex("latitude"));
                    storeModel.longitude = c.getString(c.getColumnIndex("longitude"));
                    storeModel.email = c.getString(c.getColumnIndex("email"));
                    storeModel.telephone = c.getString(c.getColumnIndex("telephone"));
                    storeModel.contact_person = c.getString(c.getColumnIndex("contact_person"));
                    storeModel.created_date = c.getString(c.getColumnIndex("created_date"));
                    storeModel.updated_date = c.getString(c.getColumnIndex("updated_date"));
                    storeModel.storelocationid = c.getString(c.getColumnIndex("storelocationid"));
                    storeModel.store_name = c.getString(c.getColumnIndex("store_name"));
                    storeModel.address = c.getString(c.getColumnIndex("address"));
                    storeModel.name = c.getString(c.getColumnIndex("name"));
                    storeModel.store_group_id = c.getString(c.getColumnIndex("store_group_id"));
                    storeModel.store_group_name = c.getString(c.getColumnIndex("store_group_name"));
                    storeModel.start_date = c.getString(c.getColumnIndex("start_date"));
                    storeModel.end_date = c.getString(c.getColumnIndex("end_date"));
                    storeModel.pastdate_limit = c.getString(c.getColumnIndex("pastdate_limit"));
                    storeModel.id = c.getString(c.getColumnIndex("id"));
                    list.add(storeModel);


                } while (c.moveToNext());
                c.close();
                closeDatabase();

                return list;

            }
            c.close();
        }
        closeDatabase();
        return list;
    }



    /**
     * Add a menu item to db
     * @param model menu item to insert
     */
    public void createMenu(MenuModel model) {
        // The child items are serialized with Gson into the childItem column and rebuilt in
        // getMenu.
        mDB = open();
        ContentValues values = new ContentValues();
        if (model != null) {
            values.put("icon", model.icon);
            values.put("url", model.url);
            values.put("title", model.title);
            values.put("createdate", model.createdate);
            values.put("panelistid", AppHelper.sp.getString("userid", ""));
            values.put("type", model.type);
            Gson gson = new Gson();
            String results = gson.toJson(model.child);
            values.put("childItem", results);
        }
        mDB.insert("tb_menu", null, values);
        closeDatabase();
    }

    /**
     * Reads every menu row regardless of panelistid and always returns a list, empty when the
     * table is.
     */
    public ArrayList<MenuModel> getMenu() {
        ArrayList list = new ArrayList();
        String query = "SELECT * FROM tb_menu";
        mDB = open();
        Cursor c = mDB.rawQuery(query, null);
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    MenuModel model = new MenuModel();
                    model.icon = c.getString(c.getColumnIndex("icon"));
                    model.url = c.getString(c.getColumnIndex("url"));
                    model.title = c.getString(c.getColumnIndex("title"));
                    model.panelistid = c.getString(c.getColumnIndex("panelistid"));
                    model.createdate = c.getString(c.getColumnIndex("createdate"));
                    model.type = c.getString(c.getColumnIndex("type"));
                    // The anonymous TypeToken subclass keeps the generic type List<MenuModel>, so
                    // Gson builds MenuModel elements instead of generic maps.
                    Type typeDataMessage = new TypeToken<List<MenuModel>>(){}.getType();
                    Gson gson = new Gson();
                    model.child = gson.fromJson(c.getString(c.getColumnIndex("childItem")),
                            typeDataMessage);


                    list.add(model);
                } while (c.moveToNext());
            }
            c.close();
        }
        closeDatabase();
        return list;
    }
    /**
     * Removes the menu rows of all users; any exception is ignored.
     */
    public void deleteMenu() {
        try{
            mDB = open();
            mDB.delete("tb_menu", null, null);
            closeDatabase();
        }catch(Exception e){
        }
    }




    /**
     * Returns an empty model when no user is logged in, surveyId is empty, or no row matches; with
     * several rows the fields of the last one win.
     */
    public TaskListQuestionModel getTaskListQuestion_v2(String surveyId) {

        String panelistId = AppHelper.sp.getString("userid", "");
        if (TextUtils.isEmpty(panelistId)||TextUtils.isEmpty(surveyId)) {
            return new TaskListQuestionModel();
        }

        TaskListQuestionModel taskListQuestionModel = new TaskListQuestionModel();
        String query = "SELECT panelistid,surveyid,questions,updated_date,unsupport,consolidate_surveys FROM tb_tasklist_question"
                + " WHERE panelistid = ? AND surveyid = ?";

        mDB = open();
        Cursor cursor = mDB.rawQuery(query, new String[]{panelistId, surveyId});
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        taskListQuestionModel.panelistid = cursor.getString(cursor.getColumnIndex("panelistid"));
                        taskListQuestionModel.surveyid = cursor.getString(cursor.getColumnIndex("surveyid"));
                        taskListQuestionModel.unsupport = cursor.getString(cursor.getColumnIndex("unsupport"));
                        String fileName = cursor.getString(cursor.getColumnIndex("questions"));
                        // The questions column holds only the file name written by
                        // createTaskListQuestionRecord; the JSON itself is loaded from that file.
                        taskListQuestionModel.questions = AppUtils.readFromFile(AppHelper.getAppContext(), fileName);
                        taskListQuestionModel.updated_date = cursor.getString(cursor.getColumnIndex("updated_date"));
                        taskListQuestionModel.consolidateSurvey = KotlinHelper.Companion.parseConsolidate(
                                cursor.getString(cursor.getColumnIndex("consolidate_surveys")));
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                Log.e("DataDBHelper", "640 Exception : " + e);
                cursor.close();
            }
            cursor.close();
        }

        closeDatabase();

        return taskListQuestionModel;
    }

    /**
     * Returns "" when user or survey id is empty, the marker "unsupport" as soon as a matching row
     * has unsupport "1", null after a logged exception, and otherwise the content of the file
     * named by the last matching row.
     */
    public String getTaskListQuestionJson(String survey_id) {
        String panelistId = AppHelper.sp.getString("userid", "");
        if (TextUtils.isEmpty(panelistId) || TextUtils.isEmpty(survey_id)) {
            return "";
        }
        String questions = null;
        String query = "SELECT questions, unsupport  FROM tb_tasklist_question"
                + " WHERE panelistid = ? AND surveyid = ?";
        mDB = open();
        try {
            String fileName = null;
            Cursor c = mDB.rawQuery(query, new String[]{panelistId, survey_id});
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        if("1".equals(c.getString(c.getColumnIndex("unsupport")))) {
                            c.close();
                            closeDatabase();
                            return "unsupport";
                        }else{
                            fileName = c.getString(c.getColumnIndex("questions"));
                        }
                    } while (c.moveToNext());
                }
                c.close();
            }
            // Runs even when no row matched, in which case fileName is still null when passed to
            // readFromFile.
            questions = AppUtils.readFromFile(AppHelper.getAppContext(), fileName);
        }
        catch (Exception e)
        {
            Log.d("DevTag", "getTaskListQuestionJson Exception: "+e);
        }
        closeDatabase();

        return questions;
    }


    /**
     * Deletes only the current user's question rows; the file step below is independent of which
     * rows were removed.
     */
    public void deleteAllTaskListQuestionRecord() {
        String panelistId = AppHelper.sp.getString("userid", "");
        if (TextUtils.isEmpty(panelistId)){
            return;
        }
        mDB = open();
        mDB.delete("tb_tasklist_question", "panelistid = ?", new String[]{panelistId});


        File folderToDelete = new File(AppHelper.getAppContext().getFilesDir(),"/surveys/");
        // File.delete removes a directory only when it is empty, so the log line appears only in
        // that case.
        if (folderToDelete.exists() && folderToDelete.delete())
        {
            Log.i("DataDBHelper", "file.delete()");
        }

        closeDatabase();
    }

    /*
    TABLE TASK LIST FOR OFFLINE
     */
    public List<TaskModel> getTaskListWithout1Time(String panelistId, boolean isRequiredQRCode) {
        // Lists the stored tasks offered offline for the given panelist; returns an empty list for
        // an empty id and null when the cursor is null or any exception is swallowed below.
        if (TextUtils.isEmpty(panelistId)){
            return new ArrayList<>();
        }
        try {
            List list = new ArrayList<TaskModel>();
            // Repeatable tasks, or tasks with no offline survey record yet; QR code tasks only when allowed
            String query = "SELECT * FROM tb_tasklist "
                    +"WHERE panelistid = ?"
                    + " AND (repeat = 2"
                    + " OR tb_tasklist.surveyid " +
                            " NOT IN (SELECT surveyid " +
                            "FROM tbl_survey_id_record_offline " +
                            "WHERE surveyid=tb_tasklist.surveyid) ) "
                    + (isRequiredQRCode ? "" : " AND verificationtype <> 558");

            mDB = open();
            Cursor c = mDB.rawQuery(query, new String[]{panelistId});
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        TaskModel taskListModel = new TaskModel();
                        taskListModel.surveyid = c.getString(c.getColumnIndex("surveyid"));
                        taskListModel.title = c.getString(c.getColumnIndex("taskname"));
                        taskListModel.description = c.getString(c.getColumnIndex("taskdescription"));
                        taskListModel.image = c.getString(c.getColumnIndex("taskimage"));
                        taskListModel.completed = c.getString(c.getColumnIndex("taskcompleted"));
                        taskListModel.verificationtype = c.getString(c.getColumnIndex("verificationtype"));
                        taskListModel.brief = c.getString(c.getColumnIndex("brief"));
                        taskListModel.repeat = c.getString(c.getColumnIndex("repeat"));
                        taskListModel.delivery_type = c.getString(c.getColumnIndex("delivery_type"));
                        taskListModel.cint_survey_url = c.getString(c.getColumnIndex("cint_survey_url"));
                        taskListModel.panel_product_db = c.getString(c.getColumnIndex("panel_product_db"));
                        taskListModel.popup_description = c.getString(c.getColumnIndex("popup_description"));
                        taskListModel.surveyEnglishName = c.getString(c.getColumnIndex("survey_english_name"));
                        taskListModel.listElearning = KotlinHelper.Companion.getListElearing(
                                c.getString(c.getColumnIndex("list_elearning")));
                        taskListModel.redo = c.getString(c.getColumnIndex("re_do"));
                        taskListModel.redoId = c.getString(c.getColumnIndex("redo_id"));
                        taskListModel.redoTitle = c.getString(c.getColumnIndex("re_do_title"));
                        taskListModel.redoMessage = c.getString(c.getColumnIndex("re_do_msg"));
                        taskListModel.targetSetting = KotlinHelper.Companion.getTargetSetting(
                                c.getString(c.getColumnIndex("target_setting")));
                        taskListModel.incentiveDetail = KotlinHelper.Companion.getIncentiveDetail(
                                c.getString(c.getColumnIndex("incentive_detail")));
                        taskListModel.showDescriptionIcon = c.getString(c.getColumnIndex("show_description_icon"));
                        taskListModel.until = c.getString(c.getColumnIndex("until"));
                        taskListModel.askStoreBeforeTask = c.getString(c.getColumnIndex("ask_store_before_task"));
                        taskListModel.isQRCodeCheckin = c.getString(c.getColumnIndex("is_qr_code_checkin"));
                        taskListModel.repeatTask = c.getString(c.getColumnIndex("repeat_task"));
                        taskListModel.subTitle = c.getString(c.getColumnIndex("sub_title"));
                        taskListModel.subTitleHtml = c.getString(c.getColumnIndex("sub_title_html"));
                        taskListModel.mandatoryBeforeCheckout = c.getString(c.getColumnIndex("mandatory_before_checkout"));
                        taskListModel.corporateId = c.getString(c.getColumnIndex("corporate_id"));

                        list.add(taskListModel);
                    } while (c.moveToNext());
                }
                c.close();
                closeDatabase();

                return list;
            }
        } catch (Exception e) {

        }
        closeDatabase();

        return null;
    }

    /**
     * Delete all task list rows of a panelist
     * @param panelistId panelist whose tasks are deleted
     */
    public void deleteTaskList(String panelistId) {
        // An empty id returns at once; on an exception the catch still closes, so the open counter
        // stays balanced.
        if (TextUtils.isEmpty(panelistId)){
            return;
        }
        try{
            mDB = open();
            mDB.delete("tb_tasklist", "panelistid = ?", new String[]{panelistId});
            closeDatabase();

        }catch (Exception e){
            closeDatabase();

        }
    }


    /**
     * Always inserts a new row, even for a question answered before; readers pick the newest row
     * by id or group by question id.
     */
    public long createQuestionRecord(QuestionDataModel questionModel) {
        long id = -1;
        mDB = open();

        ContentValues values = new ContentValues();
        if (questionModel != null) {
            values.put("surveyid", questionModel.surveyid);
            values.put("panelistid", questionModel.panelistid);
            values.put("pubdate", questionModel.pubdate);
            values.put("useranswer", questionModel.useranswer);
            values.put("questionid", questionModel.questionid);
            values.put("useranswerall", questionModel.useranswerall);
            values.put("audio_url", questionModel.audio_url);
            values.put("section_id", questionModel.section_id);
            values.put("score", questionModel.score);
            values.put("repeat_id", questionModel.repeat_id);
            values.put("real_task_id", questionModel.real_task_id);
            // The nested answer model is stored as text through the inherited
            // postAnswerModelToJson and rebuilt by postAnswerModelStringToModel when read.
            values.put("post_answer_model", postAnswerModelToJson(questionModel.postAnswerModel));

            // A null finalcheck is not written, so getQuestionAnswerFinalCheck cannot find that
            // row.
            if (questionModel.finalcheck != null) {
                values.put("finalCheck", questionModel.finalcheck);
            }

        }
        id = mDB.insert("tb_question", null, values);
        closeDatabase();

        return id;
    }


    /**
     * Returns null for a blank survey or question id, a null handle, no match, or an exception;
     * otherwise the newest matching answer.
     */
    public QuestionDataModel getQuestionAnswer(String surveyid, String questionid, String repeatId) {
        if (surveyid == null || surveyid.trim().length() <= 0 ||
                questionid == null || questionid.trim().length() <= 0) {
            return null;
        }

        QuestionDataModel questionDataModel = new QuestionDataModel();
        List<String> args = new ArrayList<>();
        args.add(surveyid);
        args.add(questionid);
        String query = "SELECT * FROM tb_question WHERE surveyid = ?"
                +" AND questionid = ?";

        // With a null or empty repeatId the repeat filter is left out, so the newest answer for
        // any repeat is returned.
        if(repeatId != null && !repeatId.isEmpty()) {
            query += " AND repeat_id = ?";
            args.add(repeatId);
        }

        // Ordering by id descending with LIMIT 1 picks the newest row, since createQuestionRecord
        // keeps every earlier answer.
        query += " ORDER BY id DESC LIMIT 1";

        mDB = open();

        if(mDB!=null){

            Cursor c = mDB.rawQuery(query, args.toArray(new String[0]));
            try {
                if (c.moveToFirst()) {
                    do {
                        questionDataModel.surveyid = c.getString(c.getColumnIndex("surveyid"));
                        questionDataModel.questionid = c.getString(c.getColumnIndex("questionid"));
                        questionDataModel.pubdate = c.getString(c.getColumnIndex("pubdate"));
                        questionDataModel.useranswer = c.getString(c.getColumnIndex("useranswer"));
                        questionDataModel.useranswerall = c.getString(c.getColumnIndex("useranswerall"));
                        questionDataModel.audio_url = c.getString(c.getColumnIndex("audio_url"));
                        questionDataModel.panelistid = c.getString(c.getColumnIndex("panelistid"));
                        questionDataModel.section_id = c.getString(c.getColumnIndex("section_id"));
                        questionDataModel.score = c.getString(c.getColumnIndex("score"));
                        questionDataModel.repeat_id = c.getString(c.getColumnIndex("repeat_id"));
                        questionDataModel.postAnswerModel = postAnswerModelStringToModel(c.getString(c.getColumnIndex("post_answer_model")));

                    } while (c.moveToNext());
                    c.close();
                    closeDatabase();


                    return questionDataModel;
                }
            }catch (Exception e){
                e.printStackTrace();
                FireBaseEvent.recordDBException(e.getMessage());

            }

            c.close();
        }
        closeDatabase();

        return null;
    }

    /**
     * Reads real_task_id from the newest answer row of the survey; null for a blank id, no answers
     * or an exception.
     */
    public String getRealTaskId(String surveyid) {
        if (surveyid == null || surveyid.trim().length() <= 0 ) {
            return null;
        }

        QuestionDataModel questionDataModel = new QuestionDataModel();
        String query = "SELECT * FROM tb_question WHERE surveyid = ?";

        query += " ORDER BY id DESC LIMIT 1";

        mDB = open();

        if(mDB!=null){

            Cursor c = mDB.rawQuery(query, new String[]{surveyid});
            try {
                if (c.moveToFirst()) {
                    do {
                        questionDataModel.real_task_id = c.getString(c.getColumnIndex("real_task_id"));

                    } while (c.moveToNext());
                    c.close();
                    closeDatabase();


                    return questionDataModel.real_task_id;
                }
            }catch (Exception e){
                e.printStackTrace();
                FireBaseEvent.recordDBException(e.getMessage());

            }

            c.close();
        }
        closeDatabase();

        return null;
    }

    /**
     * Example: with both ids set the query asks for questionid IN (matrix, pipedFrom) and groups
     * by questionid, giving at most one row per question; with one id set it returns every row for
     * that id; with neither or an empty survey id the list is empty.
     */
    public List<QuestionDataModel> getQuestionAnswerForMatrixPiping(String surveyid, String questionidMatrix, String questionIdPipedFrom) {
        List list = new ArrayList();
        if (TextUtils.isEmpty(surveyid) || (TextUtils.isEmpty(questionidMatrix) && TextUtils.isEmpty(questionIdPipedFrom))) {
            return list;
        }

        List<String> args = new ArrayList<>();
        args.add(surveyid);
        String query = "SELECT * FROM tb_question WHERE surveyid = ? AND ";
        if (!TextUtils.isEmpty(questionidMatrix) && !TextUtils.isEmpty(questionIdPipedFrom)) {
            // For columns outside the GROUP BY, SQLite takes their values from one row of each
            // group, not necessarily the newest answer.
            query += "questionid IN (?, ?)group by questionid";
            args.add(questionidMatrix);
            args.add(questionIdPipedFrom);
        } else if (TextUtils.isEmpty(questionidMatrix)) {
            query += "questionid = ?";
            args.add(questionIdPipedFrom);
        } else {
            query += "questionid = ?";
            args.add(questionidMatrix);
        }


        mDB = open();

        if(mDB!=null){

            Cursor c = mDB.rawQuery(query, args.toArray(new String[0]));
            if (c.moveToFirst()) {
                do {
                    QuestionDataModel questionDataModel = new QuestionDataModel();
                    questionDataModel.surveyid = c.getString(c.getColumnIndex("surveyid"));
                    questionDataModel.questionid = c.getString(c.getColumnIndex("questionid"));
                    questionDataModel.pubdate = c.getString(c.getColumnIndex("pubdate"));
                    questionDataModel.useranswer = c.getString(c.getColumnIndex("useranswer"));
                    questionDataModel.panelistid = c.getString(c.getColumnIndex("panelistid"));

                    list.add(questionDataModel);
                } while (c.moveToNext());
            }

            c.close();
        }
        closeDatabase();

        return list;
    }

    //TABLE_QUESTION_FINAL_CHECK
    public QuestionDataModel getQuestionAnswerFinalCheck(String surveyid, String questionid, String finalcheck) {
        // All three values must be non-blank or null is returned; with several matches the fields
        // of the last row returned win.
        if (surveyid == null || surveyid.trim().length() <= 0 ||
                questionid == null || questionid.trim().length() <= 0 ||
                finalcheck == null || finalcheck.trim().length() <= 0) {
            return null;
        }

        QuestionDataModel questionDataModel = new QuestionDataModel();
        String query = "SELECT * FROM tb_question WHERE surveyid = ?"
                +" AND questionid = ?"
                +" AND finalCheck = ?";

        mDB = open();

        Cursor c = mDB.rawQuery(query, new String[]{surveyid, questionid, finalcheck});
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    questionDataModel.surveyid = c.getString(c.getColumnIndex("surveyid"));
                    questionDataModel.questionid = c.getString(c.getColumnIndex("questionid"));
                    questionDataModel.pubdate = c.getString(c.getColumnIndex("pubdate"));
                    questionDataModel.useranswer = c.getString(c.getColumnIndex("useranswer"));
                    questionDataModel.panelistid = c.getString(c.getColumnIndex("panelistid"));
                } while (c.moveToNext());
                c.close();
                closeDatabase();

                return questionDataModel;
            }
            c.close();
        }
        closeDatabase();

        return null;
    }


    /**
     * Delete all answers of a survey
     * @param panelistId survey id of the answers to delete
     */
    public void  deleteQuestion(String panelistId) {
        // An empty argument returns without deleting; the value is matched against surveyid.
        if (TextUtils.isEmpty(panelistId)){
            return;
        }
        mDB = open();
        mDB.delete("tb_question", "surveyid = ?", new String[]{panelistId});
        closeDatabase();

    }

    /**
     * Counts matching answer rows with DatabaseUtils.queryNumEntries; a null survey id returns
     * false without opening the database.
     */
    public boolean isSurveyExist(String surveyid) {
        if(surveyid!=null) {
            mDB = open();
            long DBCount = DatabaseUtils.queryNumEntries(mDB, "tb_question", "surveyid=?", new String[]{surveyid});
            closeDatabase();

            return (DBCount > 0);
        }else{
            return false;

        }
    }

    /**
     * A null surveyid or sectionId becomes a NULL comparison, so the result is an empty list;
     * GROUP BY questionid yields one row per question.
     */
    public List<QuestionDataModel> getAllAnsweredBySection(String surveyid, String sectionId) {
        List list = new ArrayList();
        List<String> args = new ArrayList<>();
        String query = "SELECT * FROM tb_question"
                +" WHERE " + equalsClause("surveyid", surveyid, args) + " AND "
                + equalsClause("section_id", sectionId, args) + " GROUP BY questionid";

        mDB = open();

        Cursor c = mDB.rawQuery(query, args.toArray(new String[0]));
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    QuestionDataModel questionDataModel = new QuestionDataModel();
                    questionDataModel.surveyid = c.getString(
                            c.getColumnIndex("surveyid"));
                    questionDataModel.questionid = c.getString(
                            c.getColumnIndex("questionid"));
                    questionDataModel.pubdate = c.getString(
                            c.getColumnIndex("pubdate"));
                    questionDataModel.useranswer = c.getString(
                            c.getColumnIndex("useranswer"));
                    questionDataModel.panelistid = c.getString(
                            c.getColumnIndex("panelistid"));
                    questionDataModel.section_id = c.getString(
                            c.getColumnIndex("section_id"));
                    questionDataModel.score = c.getString(
                            c.getColumnIndex("score"));

                    questionDataModel.repeat_id = c.getString(
                            c.getColumnIndex("repeat_id"));

                    list.add(questionDataModel);
                } while (c.moveToNext());
            }
            c.close();
        }
        closeDatabase();
        return list;
    }

    /**
     * Same grouping as getAllAnsweredBySection, filtered by real_task_id, and also rebuilds the
     * stored answer model of each row.
     */
    public List<QuestionDataModel> getAllAnsweredByRealTaskId(String surveyid, String real_task_id) {
        List list = new ArrayList();
        List<String> args = new ArrayList<>();
        String query = "SELECT * FROM tb_question"
                +" WHERE " + equalsClause("surveyid", surveyid, args) + " AND "
                + equalsClause("real_task_id", real_task_id, args) + " GROUP BY questionid";

        mDB = open();

        Cursor c = mDB.rawQuery(query, args.toArray(new String[0]));
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    QuestionDataModel questionDataModel = new QuestionDataModel();
                    questionDataModel.surveyid = c.getString(
                            c.getColumnIndex("surveyid"));
                    questionDataModel.questionid = c.getString(
                            c.getColumnIndex("questionid"));
                    questionDataModel.pubdate = c.getString(
                            c.getColumnIndex("pubdate"));
                    questionDataModel.useranswer = c.getString(
                            c.getColumnIndex("useranswer"));
                    questionDataModel.panelistid = c.getString(
                            c.getColumnIndex("panelistid"));
                    questionDataModel.section_id = c.getString(
                            c.getColumnIndex("section_id"));
                    questionDataModel.score = c.getString(
                            c.getColumnIndex("score"));

                    questionDataModel.repeat_id = c.getString(
                            c.getColumnIndex("repeat_id"));
                    questionDataModel.postAnswerModel = postAnswerModelStringToModel(c.getString(c.getColumnIndex("post_answer_model")));

                    list.add(questionDataModel);
                } while (c.moveToNext());
            }
            c.close();
        }
        closeDatabase();
        return list;
    }

    /*
    TABLE CHECK_OUT FOR OFFLINE
     */




    public void deleteCheckOut() {
        // Removes all checkouts of the current user inside a non-exclusive transaction;
        // endTransaction in finally commits only if setTransactionSuccessful was reached.
        String panelistId = AppHelper.sp.getString("userid", "");
        if (TextUtils.isEmpty(panelistId)){
            return;
        }
        mDB = open();

        mDB.beginTransactionNonExclusive();
        try {
            mDB.delete("checkout", "panelistid = ?", new String[]{panelistId});
            mDB.setTransactionSuccessful();
        }finally {
            mDB.endTransaction();
        }
        closeDatabase();
    }
    /**
     * The id argument is matched against storelocationid, so this removes every checkout of the
     * current user at that store.
     */
    public void deleteCheckOut(String id) {
        String panelistId = AppHelper.sp.getString("userid", "");
        if (TextUtils.isEmpty(panelistId) || TextUtils.isEmpty(id)){
            return;
        }
        mDB = open();
        mDB.beginTransactionNonExclusive();
        try {
            mDB.delete("checkout", "panelistid = ? AND storelocationid = ?",
                    new String[]{panelistId, id});
            mDB.setTransactionSuccessful();
        }finally {
            mDB.endTransaction();
        }
        closeDatabase();
    }

    /**
     * Returns the current user's checkouts, or an empty list when no user is logged in or the
     * query fails.
     */
    public List<CheckOutModel> getAllCheckOut() {
        List list = new ArrayList();
        String panelistId = AppHelper.sp.getString("userid", "");
        if (TextUtils.isEmpty(panelistId)){
            return list;
        }
        try {
            String query = "SELECT  * FROM checkout WHERE panelistid = ?";
            mDB = open();
            Cursor c = mDB.rawQuery(query, new String[]{panelistId});
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        CheckOutModel model = new CheckOutModel(c.getString(c.getColumnIndex("storelocationid")),
                                c.getString(c.getColumnIndex("params")));

                        model.panelistid = c.getString(c.getColumnIndex("panelistid"));

                        list.add(model);
                    } while (c.moveToNext());
                }
                c.close();
            }
            closeDatabase();

        } catch (SQLiteException e) {
            // Older databases may lack the panelistid column
            try {
                mDB.execSQL("ALTER TABLE checkout ADD COLUMN panelistid TEXT");
            } catch (Exception alterError) {
                Log.e("DataDBHelper", "Add checkout upgrade panelistid "+alterError);
            }
            closeDatabase();
        } catch (Exception e) {
            closeDatabase();

        }


        return list;
    }

    /*
    TABLE RECORD OFFLINE MODEL
     */

    public long createRecord(OfflineModel checkInModel) {
        // Each new record gets a random uuid; is_new is written only for "1", and the store
        // columns only when the store id passes AppUtils.isValideId or a new store is allowed
        // offline, in which case the row is also flagged as a route-setting store.
        String uuid = UUID.randomUUID().toString();
        mDB = open();
        ContentValues values = new ContentValues();

        values.put("panelistid", checkInModel.panelistid);
        values.put("latitude", checkInModel.latitude);
        values.put("longitude", checkInModel.longitude);
        values.put("checkin_time", checkInModel.checkin_time);
        values.put("checkout_time", checkInModel.checkout_time);
        values.put("avatar", checkInModel.avatar);
        values.put("listImg", checkInModel.listImg);
        values.put("update_status", checkInModel.update_status);
        values.put("content", checkInModel.comment);
        values.put("record_id", checkInModel.record_id);
        values.put("memo", checkInModel.memo);
        values.put("uuid", uuid);
        values.put("client_time", checkInModel.client_time);
        values.put("checkout_type", checkInModel.checkout_type);
        values.put("is_fake_gps", checkInModel.isFakeGPS);
        boolean isNewStore = "1".equals(checkInModel.newStore);
        if(isNewStore){
            values.put("is_new", checkInModel.newStore);
        }
        if (AppUtils.isValideId(checkInModel.storelocationid)
                || (isNewStore && AppHelper.allowSelectStoreOffline())){
            values.put("storelocationid", checkInModel.storelocationid);
            values.put("store_name", checkInModel.store_name);
            values.put("store_address", checkInModel.store_address);
            values.put("is_route_setting_store", 1);
        }
        // A null checkInOptions leaves checkin_option NULL instead of writing an empty value.
        if(checkInModel.checkInOptions !=null) {
            values.put("checkin_option", checkInModel.checkInOptions );
        }
        values.put("corporate_id", checkInModel.corporateId);

        long id = mDB.insert("tbl_record", null, values);
        closeDatabase();
        return id;
    }

    /**
     * The numeric id is joined into the SQL text, which only ever holds digits and a sign. No
     * match or any exception returns an empty OfflineModel, never null.
     */
    public OfflineModel getRecordByRecordId(long id) {
        OfflineModel recordModel = null;
        try {
            String query = "SELECT  * FROM tbl_record WHERE id = "+id;
            mDB = open();

            Cursor c = mDB.rawQuery(query, null);
            if (c != null && c.moveToFirst()) {

                recordModel = new OfflineModel(c.getString(c.getColumnIndex("id")),
                        c.getString(c.getColumnIndex("panelistid")),
                        c.getString(c.getColumnIndex("latitude")),
                        c.getString(c.getColumnIndex("longitude")),
                        c.getString(c.getColumnIndex("checkin_time")),
                        c.getString(c.getColumnIndex("checkout_time")),
                        c.getString(c.getColumnIndex("avatar")),
                        c.getString(c.getColumnIndex("listImg")),
                        c.getString(c.getColumnIndex("content")),
                        c.getString(c.getColumnIndex("update_status")),
                        c.getString(c.getColumnIndex("storelocationid")),
                        c.getString(c.getColumnIndex("memo")));
                recordModel.client_time = c.getString(c.getColumnIndex("client_time"));
                recordModel.duration = c.getString(c.getColumnIndex("duration"));
                recordModel.uuid = c.getString(c.getColumnIndex("uuid"));
                recordModel.record_id = c.getString(c.getColumnIndex("record_id"));
                recordModel.checkout_type = c.getString(c.getColumnIndex("checkout_type"));
                recordModel.isFakeGPS = c.getString(c.getColumnIndex("is_fake_gps"));
                recordModel.record_id = c.getString(c.getColumnIndex("record_id"));
                recordModel.corporateId = c.getString(c.getColumnIndex("corporate_id"));
                c.close();
            }
            else{
                recordModel = new OfflineModel();
            }
            closeDatabase();
            return recordModel;
        } catch (Exception e) {
            closeDatabase();
            return new OfflineModel();
        }


    }



    /**
     * Returns the current user's records oldest first; ordering by id keeps each check-in just
     * ahead of its checkout.
     */
    public List<OfflineModel> getAllRecordOffline() {
        String panelistId = AppHelper.sp.getString("userid", "");
        if (TextUtils.isEmpty(panelistId)){
            return new ArrayList<>();
        }

        List list = new ArrayList();
        String query = "SELECT  * FROM tbl_record WHERE panelistid = ? ORDER BY id ASC";

        mDB = open();
        Cursor c = mDB.rawQuery(query, new String[]{panelistId});
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    OfflineModel recordModel = new OfflineModel(
                            c.getString(c.getColumnIndex("id")),
                            c.getString(c.getColumnIndex("panelistid")),
                            c.getString(c.getColumnIndex("latitude")),
                            c.getString(c.getColumnIndex("longitude")),
                            c.getString(c.getColumnIndex("checkin_time")),
                            c.getString(c.getColumnIndex("checkout_time")),
                            c.getString(c.getColumnIndex("avatar")),
                            c.getString(c.getColumnIndex("listImg")),
                            c.getString(c.getColumnIndex("content")),
                            c.getString(c.getColumnIndex("update_status")),
                            c.getString(c.getColumnIndex("storelocationid")),
                            c.getString(c.getColumnIndex("store_name")),
                            c.getString(c.getColumnIndex("store_address")),
                            c.getString(c.getColumnIndex("memo")));

                    recordModel.client_time = c.getString(c.getColumnIndex("client_time"));
                    recordModel.duration = c.getString(c.getColumnIndex("duration"));
                    recordModel.uuid = c.getString(c.getColumnIndex("uuid"));
                    recordModel.task_surveyid = c.getString(c.getColumnIndex("surveyid"));
                    recordModel.checkout_type = c.getString(c.getColumnIndex("checkout_type"));
                    recordModel.record_id = c.getString(c.getColumnIndex("record_id"));
                    recordModel.checkInOptions = c.getString(c.getColumnIndex("checkin_option"));
                    recordModel.newStore = c.getString(c.getColumnIndex("is_new"));
                    recordModel.setAudioFilePath(
                            c.getString(c.getColumnIndex("audioFilePath")));
                    recordModel.isFakeGPS = c.getString(c.getColumnIndex("is_fake_gps"));
                    recordModel.randomGroupQuestion = c.getString(c.getColumnIndex("random_group_question"));
                    recordModel.offlineDownloadDate = c.getString(c.getColumnIndex("offline_download_date"));
                    recordModel.record_id = c.getString(c.getColumnIndex("record_id"));
                    recordModel.corporateId = c.getString(c.getColumnIndex("corporate_id"));

                    list.add(recordModel);
                } while (c.moveToNext());
            }
            c.close();
        }
        closeDatabase();
        return list;
    }




    /**
     * Update a record by using id
     * @param model record  use for updating record
     */
    public void updateRecord(OfflineModel model) {
        // Columns not put here keep their stored values, so a record whose store id fails the same
        // check as in createRecord keeps its earlier store columns.
        mDB = open();
        ContentValues values = new ContentValues();
        values.put("panelistid", model.panelistid);
        values.put("latitude", model.latitude);
        values.put("longitude", model.longitude);
        values.put("checkin_time", model.checkin_time);
        values.put("checkout_time", model.checkout_time);
        values.put("checkout_type", model.checkout_type);
        values.put("avatar", model.avatar);
        values.put("listImg", model.listImg);
        values.put("update_status", model.update_status);
        values.put("memo", model.memo);
        values.put("client_time", model.client_time);
        values.put("is_fake_gps", model.isFakeGPS);
        values.put("corporate_id", model.corporateId);
        boolean isNewStore = "1".equals(model.newStore);
        if(isNewStore) {
            values.put("is_new", model.newStore);
        }
        if (AppUtils.isValideId(model.storelocationid)
                || (isNewStore && AppHelper.allowSelectStoreOffline())){
            values.put("storelocationid", model.storelocationid);
            values.put("store_name", model.store_name);
            values.put("store_address", model.store_address);
            values.put("is_route_setting_store", 1);
        }
        if(model.checkInOptions !=null) {
            values.put("checkin_option", model.checkInOptions );
        }
        // Matches on model.id converted to text; a model whose id matches no row updates nothing.
        mDB.update("tbl_record",
                values,
                "id = ?",
                new String[]{String.valueOf(model.id)});
        closeDatabase();
    }

    /**
     * Stores duration as text and the survey id, writes random_group_question only when non-null,
     * and stamps the current offline download date from preferences.
     */
    public void updateRecordData(long record_id, long duration, String surveyid, String randomGroupQuestion) {
        mDB = open();
        ContentValues values = new ContentValues();
        values.put("duration", String.valueOf(duration));
        values.put("surveyid", surveyid);
        if(randomGroupQuestion != null){
            values.put("random_group_question", randomGroupQuestion);
        }
        values.put("offline_download_date",
                AppHelper.sp.getString("offline_download_date", ""));
        mDB.update("tbl_record",
                values,
                "id = ?",
                new String[]{String.valueOf(record_id)});
        closeDatabase();
    }

    /**
     * Replaces only record_id of the row with this id, leaving the other columns unchanged.
     */
    public void updateRecordRecordId(String id, String record_id){
        mDB = open();
        ContentValues values = new ContentValues();
        values.put("record_id", record_id);
        mDB.update("tbl_record",
                values,
                "id = ?",
                new String[]{id});
        closeDatabase();
    }

    /**
     * Sets both the audio path and the survey id of one row; nothing else on the row changes.
     */
    public void updateRecordAudioPath(long record_id, String path, String surveyid) {
        mDB = open();
        ContentValues values = new ContentValues();
        values.put("audioFilePath", path);
        values.put("surveyid", surveyid);
        mDB.update("tbl_record",
                values,
                "id = ?",
                new String[]{String.valueOf(record_id)});
        closeDatabase();
    }

    /**
     * An empty id returns without changes; otherwise delegates with the route-setting flag left as
     * it is.
     */
    public void updateStoreWithNew(String id, OfflineModel model) {
        if (TextUtils.isEmpty(id))
            return;
        updateStoreLocationId(id, model, false);
    }

    /**
     * model.panelistid must be non-null, since equals is called on it, and must match the
     * logged-in user or nothing happens. newId must be a decimal integer string, since it is
     * parsed to find the checkout row.
     */
    public void updateStoreLocationId(String newId, OfflineModel model, boolean isRemoveFromRouteSetting) {

        if (model == null || newId == null) {
            return;
        }
        if (!model.panelistid.equals(AppHelper.sp.getString("userid", ""))) {
            return;
        }

        String query = "SELECT  * FROM tbl_record WHERE panelistid = ? ORDER BY id ASC";

        mDB = open();
        Cursor c = mDB.rawQuery(query, new String[]{model.panelistid});
        if(c!=null) {
            if (c.moveToFirst()) {
                do {
                    if (!TextUtils.isEmpty(c.getString(c.getColumnIndex("panelistid")))) {
                        ContentValues values = new ContentValues();
                        // An empty store id leaves the stored one in place, while store_name and
                        // store_address are always overwritten, even with null.
                        if (!TextUtils.isEmpty(model.storelocationid)) {
                            values.put("storelocationid", model.storelocationid);
                        }
                        values.put("store_name", model.store_name);
                        values.put("store_address", model.store_address);
                        if(isRemoveFromRouteSetting) {
                            values.put("is_route_setting_store", 0);
                        }

                        String tmpId = c.getString(c.getColumnIndex("id"));
                        Log.d("DevTag", "moveToFirst tmpId: " + tmpId);

                        // The check-in row itself
                        if (newId.equals(tmpId)) {
                            // The check-in row is updated only when its checkin_time is set and
                            // not "0".
                            if (!TextUtils.isEmpty(c.getString(c.getColumnIndex("checkin_time")))
                                    && !"0".equals(c.getString(c.getColumnIndex("checkin_time")))) {
                                mDB.update("tbl_record",
                                        values,
                                        "id = ?",
                                        new String[]{newId}
                                );
                                Log.d("DevTag", "updating check in ");
                            }
                        }

                        // The checkout row that directly follows the check-in
                        if (!TextUtils.isEmpty(tmpId)) {
                            // Example: newId "12" updates row 12 as the check-in and row 13 as the
                            // checkout, the latter only if its checkout_time is set and not "0".
                            if (tmpId.equals(String.valueOf(Integer.parseInt(newId) + 1))) {
                                if (!TextUtils.isEmpty(c.getString(c.getColumnIndex("checkout_time")))
                                        && !"0".equals(c.getString(c.getColumnIndex("checkout_time")))) {
                                    Log.d("DevTag", "CHECKOUT_TIME: "+c.getString(c.getColumnIndex("panelistid")));
                                    try {
                                        mDB.update("tbl_record",
                                                values,
                                                "id = ?",
                                                new String[]{String.valueOf(Integer.parseInt(newId) + 1)}
                                        );
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                } while (c.moveToNext());
            }
            c.close();
        }
        closeDatabase();
        Log.d("DevTag", "moveToFirst ok: ");
    }

    /**
     * Example: idCheckIn "7" looks for row 8 of the current user with checkout_time > 0 and, if
     * found, sets its storelocationid. idCheckIn must be a decimal integer string, since it is
     * parsed.
     */
    public void updateCheckoutStoreLocationId(String idCheckIn, String storeId) {

        Log.d("DevTag", "updateCheckoutStoreLocationId storeLocationId: "+storeId);
        String panelistId = AppHelper.sp.getString("userid", "");
        if (storeId == null || idCheckIn == null || TextUtils.isEmpty(panelistId)) {
            return;
        }
        mDB = open();
        String query = "SELECT  * FROM tbl_record WHERE panelistid = ?"
                + " AND id = " + (Integer.parseInt(idCheckIn)+1)
                + " AND checkout_time > 0"
                + " ORDER BY id ASC";
        Cursor c = mDB.rawQuery(query, new String[]{panelistId});
        int itemCount = 0;

        if(c!=null) {
            if (c.moveToFirst()) {
                do {
                    if (!TextUtils.isEmpty(c.getString(c.getColumnIndex("panelistid")))) {
                        itemCount++;
                        Log.d("DevTag", "moveToFirst: "+c.getString(c.getColumnIndex("panelistid")));
                    }
                } while (c.moveToNext());
            }
            c.close();
            // Nothing matched, so no checkout row follows this check-in; the update is skipped. A
            // null cursor skips this check and goes straight to the update.
            if(itemCount==0){
                closeDatabase();
                return;
            }
        }

        Log.d("DevTag", "updateCheckoutStoreLocationId ok: ");

        ContentValues values = new ContentValues();
        values.put("storelocationid", storeId);
        try {
            mDB.update("tbl_record",
                    values,
                    "id = ?",
                    new String[]{String.valueOf(Integer.parseInt(idCheckIn) + 1 )}
            );
        }catch (Exception e){
            e.printStackTrace();
        }

        closeDatabase();
    }


    /**
     * Sets the avatar path of the record whose id equals the first argument.
     */
    public void updateRecordSelfie(String c, String path) {
        mDB = open();
        ContentValues values = new ContentValues();
        values.put("avatar", path);

        mDB.update("tbl_record",
                values,
                "id = ?",
                new String[]{c});
        closeDatabase();
    }


    /**
     * Sets the image list of the record whose id equals the first argument; the previous value is
     * replaced, not appended to.
     */
    public void updateRecordImageUrl(String c, String path){
        mDB = open();
        ContentValues values = new ContentValues();
        values.put("listImg", path);

        mDB.update("tbl_record",
                values,
                "id = ?",
                new String[]{c});
        closeDatabase();
    }



    /**
     * Deletes a single row by id and leaves the matching checkout row, if any, in place.
     */
    public void deleteRecord(String id) {
        mDB = open();
        mDB.delete("tbl_record", "id = ?", new String[]{String.valueOf(id)});
        closeDatabase();

    }

    /*
        TABLE RECORD MODELs
     */

    public List<OfflineModel> getAllCheckInRecordOffline() {
        // Returns the current user's check-ins still without a checkout, oldest first, each
        // flagged as an offline check-in.
        String panelistId = AppHelper.sp.getString("userid", "");
        if (TextUtils.isEmpty(panelistId)){
            return new ArrayList<>();
        }

        List list = new ArrayList();
        //checkout_time = 0
        //Check-in-offline
        String query = "SELECT  * FROM tbl_record WHERE checkout_time = 0  AND panelistid = ? ORDER BY id ASC";

        mDB = open();
        Cursor c = mDB.rawQuery(query, new String[]{panelistId});
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    Log.w("DevTag", "c.getString(c.getColumnIndex(AppConstant.ID)) 1445: " +
                                    c.getString(c.getColumnIndex("id")));

                    OfflineModel recordModel = new OfflineModel(
                            c.getString(c.getColumnIndex("id")),
                            c.getString(c.getColumnIndex("panelistid")),
                            c.getString(c.getColumnIndex("latitude")),
                            c.getString(c.getColumnIndex("longitude")),
                            c.getString(c.getColumnIndex("checkin_time")),
                            c.getString(c.getColumnIndex("checkout_time")),
                            c.getString(c.getColumnIndex("avatar")),
                            c.getString(c.getColumnIndex("listImg")),
                            c.getString(c.getColumnIndex("content")),
                            c.getString(c.getColumnIndex("update_status")),
                            c.getString(c.getColumnIndex("storelocationid")),
                            c.getString(c.getColumnIndex("memo")));
                    recordModel.client_time = c.getString(c.getColumnIndex("client_time"));
                    recordModel.isCheckInOffline = true;
                    recordModel.store_name = c.getString(c.getColumnIndex("store_name"));
                    recordModel.store_address = c.getString(c.getColumnIndex("store_address"));
                    // Only a stored 1 sets the route-setting flag; any other value leaves the
                    // model's default.
                    if( c.getInt(c.getColumnIndex("is_route_setting_store")) == 1){
                        recordModel.isRouteSetting = true;
                    }
                    recordModel.record_id = c.getString(c.getColumnIndex("record_id"));
                    recordModel.checkout_type = c.getString(c.getColumnIndex("checkout_type"));
                    recordModel.checkInOptions = c.getString(c.getColumnIndex("checkin_option"));
                    recordModel.newStore = c.getString(c.getColumnIndex("is_new"));
                    recordModel.duration = c.getString(c.getColumnIndex("duration"));
                    recordModel.task_surveyid = c.getString(c.getColumnIndex("surveyid"));
                    recordModel.isFakeGPS = c.getString(c.getColumnIndex("is_fake_gps"));
                    recordModel.corporateId = c.getString(c.getColumnIndex("corporate_id"));

                    list.add(recordModel);
                } while (c.moveToNext());
            }
            c.close();
        }
        closeDatabase();
        return list;
    }
    /*
        TABLE TASK MODELs
     */

    public void deleteTask(String record_id) {
        // Deletes every answer row saved under this record id.
        mDB = open();
        mDB.delete("tbl_task_record", "record_id = ?", new String[]{String.valueOf(record_id)});
        closeDatabase();
    }



    /**
     * Always inserts a new row; repeated calls for one record add duplicates that
     * getTaskByRecordId returns together.
     */
    public void createTaskAnswer(AnswerOfflineModel taskRecordModel) {
        Log.d("DevTag", "model.record_id: "+taskRecordModel.record_id);
        mDB = open();
        ContentValues values = new ContentValues();
        values.put("record_id", taskRecordModel.record_id);
        values.put("list_image", taskRecordModel.image);
        values.put("answer_data", taskRecordModel.answer_data);
        values.put("survey_title", taskRecordModel.survey_title);
        values.put("survey_english_name", taskRecordModel.survey_english_name);
        values.put("surveyid", taskRecordModel.surveyid);
        long id = mDB.insert("tbl_task_record", null, values);
        closeDatabase();
        Log.e("DevTag", "createTaskAnswer: "+id);

    }

    /**
     * An empty record id returns an empty list without opening the database.
     */
    public ArrayList<AnswerOfflineModel> getTaskByRecordId(String record_id) {
        if (TextUtils.isEmpty(record_id)){
            return new ArrayList<>();
        }
        String query = "SELECT  * FROM tbl_task_record WHERE record_id = ?";
        ArrayList list = new ArrayList();
        mDB = open();
        Cursor c = mDB.rawQuery(query, new String[]{record_id});
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    AnswerOfflineModel taskRecordModel = new AnswerOfflineModel(
                            c.getString(c.getColumnIndex("record_id")),
                            c.getString(c.getColumnIndex("list_image")),
                            c.getString(c.getColumnIndex("answer_data")));
                    taskRecordModel.survey_title = c.getString(c.getColumnIndex("survey_title"));
                    taskRecordModel.survey_english_name = c.getString(c.getColumnIndex("survey_english_name"));
                    taskRecordModel.surveyid = c.getString(c.getColumnIndex("surveyid"));

                    list.add(taskRecordModel);
                } while (c.moveToNext());
            }
            c.close();
        }
        closeDatabase();
        return list;
    }





    public void createTaskRecordOffline(AnswerOfflineModel answerOfflineModel, String saved_task_name, String finished_task) {
        // Acts as an upsert keyed by record_id and questionid. If either is null, equalsClause
        // makes the lookup match nothing and a new row is always inserted.
        List<String> args = new ArrayList<>();
        String query = "SELECT  * FROM tbl_task_record_offline WHERE "
                + equalsClause("record_id", answerOfflineModel.record_id, args)
                + " and " + equalsClause("questionid", answerOfflineModel.questionid, args);
        mDB = open();
        Cursor c = mDB.rawQuery(query, args.toArray(new String[0]));
        if(c!=null){
            // An answer for this question already exists: update it instead of inserting
            if (c.getCount() > 0) {
                ContentValues values = new ContentValues();
                values.put("record_id", answerOfflineModel.record_id);
                values.put("list_image", answerOfflineModel.image);
                values.put("answer_data", answerOfflineModel.answer_data);
                values.put("questionid", answerOfflineModel.questionid);
                // An empty saved_task_name is not written, so an update keeps the name saved
                // earlier instead of clearing it.
                if(!TextUtils.isEmpty(saved_task_name)){
                    values.put("saved_task_name", saved_task_name);
                }
                values.put("finished_task", finished_task);

                // update returns the number of rows changed, which is what id holds here.
                long id = mDB.update("tbl_task_record_offline", values,
                        "record_id = ? AND questionid = ?",
                        new String[]{answerOfflineModel.record_id, answerOfflineModel.questionid});
                Log.e("DevTag", "createTaskRecordOffline delete: "+id);
                c.close();
                closeDatabase();
                return;
            }
            c.close();
        }

        Log.d("DevTag", "createTaskRecordOffline: "+saved_task_name+", finished_task: "+finished_task);

        ContentValues values = new ContentValues();
        values.put("record_id", answerOfflineModel.record_id);
        values.put("list_image", answerOfflineModel.image);
        values.put("answer_data", answerOfflineModel.answer_data);
        values.put("questionid", answerOfflineModel.questionid);
        if(!TextUtils.isEmpty(saved_task_name)){
            values.put("saved_task_name", saved_task_name);
        }
        values.put("finished_task", finished_task);

        long id = mDB.insert("tbl_task_record_offline", null, values);
        Log.e("DevTag", "TABLE_TBL_TASK_RECORD_OFFLINE: "+id);
        closeDatabase();
    }

    /**
     * Returns the question ids already answered under this record, empty when none or when
     * record_id is null.
     */
    public List<String> getTaskRecordOfflineExist(String record_id) {
        List<String> args = new ArrayList<>();
        String query = "SELECT questionid FROM tbl_task_record_offline WHERE "
                + equalsClause("record_id", record_id, args);
        List list = new ArrayList();

        mDB = open();
        Cursor c = mDB.rawQuery(query, args.toArray(new String[0]));
        if (c != null) {
            if (c.moveToFirst()) {
                if (c.getCount() > 0) {
                    do {
                        list.add(c.getString(c.getColumnIndex("questionid")));
                    } while (c.moveToNext());
                }
            }
            c.close();
        }
        closeDatabase();
        return list;
    }
    /**
     * GROUP BY questionid returns one row per question; its other columns come from one row of
     * that group, not necessarily the newest.
     */
    public List<AnswerOfflineModel> getTaskListOfflineByRecordId(String record_id) {
        List<String> args = new ArrayList<>();
        String query = "SELECT  * FROM tbl_task_record_offline WHERE "
                + equalsClause("record_id", record_id, args) +
                " group by  questionid ";
        ArrayList list = new ArrayList();
        mDB = open();
        Cursor c = mDB.rawQuery(query, args.toArray(new String[0]));
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    AnswerOfflineModel taskRecordModel = new AnswerOfflineModel(
                            c.getString(c.getColumnIndex("record_id")),
                            c.getString(c.getColumnIndex("list_image")),
                            c.getString(c.getColumnIndex("answer_data")));

                    taskRecordModel.saved_task_name = c.getString(
                            c.getColumnIndex("saved_task_name"));
                    taskRecordModel.questionid = c.getString(
                            c.getColumnIndex("questionid"));

                    list.add(taskRecordModel);
                } while (c.moveToNext());
            }
            c.close();
        }
        closeDatabase();
        return list;
    }


    /**
     * With a question id returns that question's rows; without one returns every row of the
     * record, newest first.
     */
    public List<AnswerOfflineModel> getTaskListOfflineByRecordId(String record_id, String question_id) {
        List list = new ArrayList();
        if (TextUtils.isEmpty(record_id)){
            return list;
        }

        List<String> args = new ArrayList<>();
        args.add(record_id);
        String query = "SELECT  * FROM tbl_task_record_offline WHERE record_id = ?";

         if(question_id!=null){
             query = query + " AND questionid = ?";
             args.add(question_id);
         }
         else{
             query = query + " ORDER BY id DESC";
         }

        mDB = open();
        Cursor c = mDB.rawQuery(query, args.toArray(new String[0]));
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    AnswerOfflineModel taskRecordModel = new AnswerOfflineModel(
                            c.getString(c.getColumnIndex("record_id")),
                            c.getString(c.getColumnIndex("list_image")),
                            c.getString(c.getColumnIndex("answer_data")));
                    taskRecordModel.questionid = c.getString(c.getColumnIndex("questionid"));
                    list.add(taskRecordModel);
                } while (c.moveToNext());
            }
            c.close();
        }
        closeDatabase();
        return list;
    }


    /**
     * Removes all per-question answers of the record in one statement.
     */
    public void deleteTaskOffline(String record_id) {
        mDB = open();
        mDB.delete("tbl_task_record_offline", "record_id = ?", new String[]{record_id});
        closeDatabase();

    }



    /**
     * CONFLICT_REPLACE acts only on a conflicting primary key, and none is supplied, so each call
     * adds a new row.
     */
    public void insertAudioRetry(AudioModel audioModel) {
        mDB = open();
        ContentValues values = new ContentValues();
        values.put("surveyid", audioModel.getSurveyId());
        values.put("businesspanelist_id", audioModel.getBusinessPaneListId());
        values.put("audioFilePath", audioModel.getStringAudioFilePath());
        // The file name (without extension) is used as the date
        String[] temp = audioModel.getStringAudioFilePath().split("/");
        // Example: "/data/audio/rec_01.m4a" splits on "/" to "rec_01.m4a" and keeps "rec_01"
        // before the dot; a name without a dot makes indexOf return -1 and subSequence throw.
        String date = temp[temp.length-1];
        values.put("date", date.subSequence(0, date.indexOf(".")).toString());
        mDB.insertWithOnConflict("tb_audio", null, values,SQLiteDatabase.CONFLICT_REPLACE);
        closeDatabase();
    }


    /**
     * Returns the whole audio retry queue across all users; an empty table gives an empty list.
     */
    public List<AudioModel> getAudioRetry() {
        List list = new ArrayList ();
        String query = "SELECT  * FROM tb_audio";
        mDB = open();
        Cursor c = mDB.rawQuery(query, null);
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    AudioModel audioModel = new AudioModel();
                    audioModel.setStringAudioFilePath(
                            c.getString(c.getColumnIndex("audioFilePath")));
                    audioModel.setSurveyId(c.getString(c.getColumnIndex("surveyid")));
                    audioModel.setBusinessPaneListId(
                            c.getString(c.getColumnIndex("businesspanelist_id")));
                    audioModel.setTime(c.getString(c.getColumnIndex("date")));

                    list.add(audioModel);
                } while (c.moveToNext());
            }
            c.close();
        }
        closeDatabase();
        return  list;
    }

    /**
     * Clears the image retry queue for every user.
     */
    public void deleteAllImagesRetry() {
        mDB = open();
        mDB.delete("tb_image", null, null);
        closeDatabase();

    }

    /**
     * Removes every queued entry for this question and business panel list id pair.
     */
    public void deleteImageRetry(ImageErrorModel imageErrorModel) {
        mDB = open();
        mDB.delete("tb_image", "questionid = ? AND businesspanelist_id = ?",
                new String[]{imageErrorModel.getQuestionId(), imageErrorModel.getBusinessPaneListId()});
        closeDatabase();
    }

    /**
     * If an entry already exists for the question and business panel list id, the entries are
     * deleted and nothing is inserted; otherwise a new entry is added. An empty
     * business_panel_list_id skips the lookup and always inserts.
     */
    public void insertImageRetry(ImageErrorModel audioModel, String business_panel_list_id) {
        Log.d("DevTag", "insertImageRetry business_panel_list_id: "+business_panel_list_id
                +", audioModel.getQuestionId(): "+ audioModel.getQuestionId()
                + " getPaths: "+ audioModel.getPaths());
        mDB = open();
        if(!TextUtils.isEmpty(business_panel_list_id)) {
            List<String> args = new ArrayList<>();
            String query = "SELECT  * FROM tb_image WHERE "
                    + equalsClause("questionid", audioModel.getQuestionId(), args)
                    + " AND businesspanelist_id = ?";
            args.add(business_panel_list_id);
            Cursor c = mDB.rawQuery(query, args.toArray(new String[0]));

            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        // The first pass already deletes every matching row, so later iterations
                        // delete zero rows.
                        long id = mDB.delete("tb_image",
                                "questionid = ? AND businesspanelist_id = ?",
                                new String[]{audioModel.getQuestionId(), business_panel_list_id});
                        Log.e("DevTag", "insertImageRetry: " + audioModel.getQuestionId() + " id: " + id);
                    } while (c.moveToNext());
                    c.close();
                    closeDatabase();
                    return;
                }
                c.close();
            }
        }

        ContentValues values = new ContentValues();
        values.put("surveyid", audioModel.getSurveyId());
        // The stored businesspanelist_id comes from the model, not from the parameter used in the
        // lookup above.
        values.put("businesspanelist_id", audioModel.getBusinessPaneListId());
        // The paths list is saved through its toString() and turned back into a list by
        // AppUtils.getTakenStoreImages in getImageRetry.
        values.put("urlimage", audioModel.getPaths().toString());
        values.put("imageonly", audioModel.getImageOnly());
        values.put("questionid", audioModel.getQuestionId());

        mDB.insertWithOnConflict("tb_image", null, values,SQLiteDatabase.CONFLICT_REPLACE);
        closeDatabase();
    }


    /**
     * Returns every queued image entry across all users, rebuilding the path list from the stored
     * text.
     */
    public List<ImageErrorModel> getImageRetry() {
        List list = new ArrayList ();

        String query = "SELECT  * FROM tb_image";
        mDB = open();
        Cursor c = mDB.rawQuery(query, null);

        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    ImageErrorModel imageErrorModel = new ImageErrorModel();
                    imageErrorModel.pathsString = c.getString(c.getColumnIndex("urlimage"));
                    imageErrorModel.setPaths(AppUtils.getTakenStoreImages(imageErrorModel.pathsString));
                    imageErrorModel.setImageOnly(c.getString(c.getColumnIndex("imageonly")));
                    imageErrorModel.setSurveyId(c.getString(c.getColumnIndex("surveyid")));
                    imageErrorModel.setQuestionId(
                            c.getString(c.getColumnIndex("questionid")));
                    imageErrorModel.setBusinessPaneListId(
                            c.getString(c.getColumnIndex("businesspanelist_id")));

                    list.add(imageErrorModel);
                } while (c.moveToNext());
            }
            c.close();
        }
        closeDatabase();
        return  list;
    }

    /**
     * Returns every saved login row; a failed open leaves the list empty.
     */
    public List<UserInfoModel> getUserInfoList() {
        List list = new ArrayList ();
        String query = "SELECT  * FROM tb_user";

        if(TextUtils.isEmpty(query)) {
            return new ArrayList<>();
        }

        mDB = open();
        if(mDB != null){
            Cursor c = mDB.rawQuery(query, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        UserInfoModel userInfoModel = new UserInfoModel(
                                c.getString(c.getColumnIndex("email")),
                                c.getString(c.getColumnIndex("password")),
                                c.getString(c.getColumnIndex("key_device_id")),
                                c.getString(c.getColumnIndex("panelistid")),
                                c.getString(c.getColumnIndex("data")),
                                c.getString(c.getColumnIndex("accessKey")));

                        list.add(userInfoModel);
                    } while (c.moveToNext());
                }
                c.close();
            }
            closeDatabase();
        }
        return  list;
    }

    /**
     * Keeps one row per panelist by deleting the old rows first; with an empty panelist id the
     * delete is skipped and a new row is simply added.
     */
    public void insertUserInfo(UserInfoModel userInfoModel) {

        if(userInfoModel == null){
            return;
        }
        mDB = open();
        if(!TextUtils.isEmpty(userInfoModel.getPanelistId())) {
            String query = "SELECT  * FROM tb_user WHERE panelistid = ?";
            Cursor c = mDB.rawQuery(query, new String[]{userInfoModel.getPanelistId()});
            if(c!=null && c.getCount()>0){
                Log.d("DevTag", "c.getCount(): "+c.getCount());
                mDB.delete("tb_user",
                        "panelistid = ?", new String[]{userInfoModel.getPanelistId()});
            }
            if(c!=null){
                c.close();
            }
        }
        Log.d("DevTag", "insertUserInfo: "+userInfoModel.getData());
        ContentValues values = new ContentValues();
        values.put("email", userInfoModel.getEmail());
        values.put("password", userInfoModel.getPassword());
        values.put("key_device_id", userInfoModel.getDeviceId());
        values.put("panelistid", userInfoModel.getPanelistId());
        values.put("accessKey", userInfoModel.getAccessKey());
        values.put("data", userInfoModel.getData());

        mDB.insertWithOnConflict("tb_user", null, values,SQLiteDatabase.CONFLICT_REPLACE);
        closeDatabase();
    }



    /**
     * Returns a survey id and update date pair for each question set saved by the current user,
     * letting callers compare with the server's dates.
     */
    public List<DownloadedTaskList> getDownloadedTaskList() {

        List list = new ArrayList();
        String query = "SELECT panelistid,surveyid,updated_date FROM tb_tasklist_question WHERE panelistid = ?";
        mDB = open();
        Cursor cursor = mDB.rawQuery(query, new String[]{AppHelper.sp.getString("userid", "")});
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        String surveyId = cursor.getString(cursor.getColumnIndex("surveyid"));
                        String updatedDate = cursor.getString(cursor.getColumnIndex("updated_date"));

                        DownloadedTaskList model = new DownloadedTaskList(surveyId, updatedDate);

                        list.add(model);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                Log.e("DataDBHelper", "640 Exception : " + e);
                cursor.close();
            }
            cursor.close();
        }
        closeDatabase();
        return list;
    }
}
