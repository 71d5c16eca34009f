/*
 * Describes one store visit record kept for offline use: panelist, coordinates, check-in and
 * check-out times, store details, the task or survey it belongs to, and status flags. Gson uses
 * the keys in @SerializedName and otherwise the field names. A Gson set to expose-only mode skips
 * every field without @Expose, which here are corporateId and the transient title. The
 * constructors differ only in how many values they fill; fields they leave out keep their
 * initializers, mostly "0" or "" and otherwise null.
 */
package com.torraro.retail.database.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OfflineModel implements Serializable {
    @Expose
    public String avatar;
    @Expose
    public String listImg;
    @Expose
    public String client_time;
    @Expose
    private String audioFilePath;
    @Expose
    @SerializedName("id")
    public String id = "0";
    @Expose
    public boolean isCheckedOut;

    @Expose
    public String server_record_id;
    @Expose
    @SerializedName("storelocationid")
    public String storelocationid = "";
    @Expose
    @SerializedName("rd_id")
    public String rd_id = "";
    @Expose
    @SerializedName("panelistid")
    public String panelistid = "0";
    @Expose
    @SerializedName("latitude")
    public String latitude = "0";
    @Expose
    @SerializedName("longitude")
    public String longitude = "0";
    @Expose
    @SerializedName("checkin_time")
    public String checkin_time = "0";
    @Expose
    @SerializedName("checkout_time")
    public String checkout_time = "0";
    @Expose
    @SerializedName("request_id")
    public String request_id;

    @Expose
    public String uuid;
    @Expose
    public String duration;
    @Expose
    @SerializedName("offline_download_date")
    public String offlineDownloadDate;
    @SerializedName("corporate_id")
    public String corporateId;
    @Expose
    @SerializedName("random_group_question")
    public String randomGroupQuestion;


    @Expose
    @SerializedName("is_fake_gps")
    public String isFakeGPS;

    @Expose
    @SerializedName("update_status")
    public String update_status = "0";
    @Expose
    @SerializedName("memo")
    public String memo = "";

    @Expose
    public boolean isTitle = false;
    /**
     * transient keeps title out of Java serialization and, by default, out of Gson output, while
     * isTitle above is serialized.
     */
    public transient String title = "";

    @Expose
    public String email;
    @Expose
    public String telephone;

    @Expose
    public String contact_person;
    @Expose
    public boolean isCheckInOffline = false;
    @Expose
    public boolean isRouteSetting = false;
    /**
     * The task_ fields are renamed in JSON as surveyid, title, pubdate and description, so the
     * JSON key title belongs to task_title and not to the transient title field above.
     */
    @Expose
    @SerializedName("surveyid")
    public String task_surveyid = "";
    @Expose
    @SerializedName("title")
    public String task_title = "";
    @Expose
    @SerializedName("survey_english_name")
    public String surveyEnglishName = "";
    @Expose
    @SerializedName("pubdate")
    public String task_pubdate = "";
    @Expose
    @SerializedName("description")
    public String task_description = "";
    @Expose
    public String saved_task_name;
    @Expose
    public String record_id = "";
    @Expose
    @SerializedName("checkout_type")
    public String checkout_type = "0";
    @Expose
    public String finished_task;

    /**
     * Appears in JSON under the key content.
     */
    @Expose
    @SerializedName("content")
    public String comment;
    @Expose
    @SerializedName("store_name")
    public String store_name;
    @Expose
    @SerializedName("store_address")
    public String store_address;

    /**
     * Uses the key is_new and holds a string, not a boolean.
     */
    @Expose
    @SerializedName("is_new")
    public String newStore;

    @Expose
    public String checkInOptions;

    /**
     * Sets avatar and listImg to "0", so a model built without arguments has those two set like
     * the other defaults rather than null.
     */
    public OfflineModel() {
        avatar = "0";
        listImg = "0";
    }

    /**
     * Leaves id at "0", storelocationid at "", comment, store_name and store_address null, and
     * every task field at its initializer.
     */
    public OfflineModel(String panelistid, String latitude,
                        String longitude, String checkin_time,
                        String checkout_time, String avatar,
                        String listImg,
                        String update_status,
                        String memo) {
        this.panelistid = panelistid;
        this.latitude = latitude;
        this.longitude = longitude;
        this.checkin_time = checkin_time;
        this.checkout_time = checkout_time;
        this.avatar = avatar;
        this.listImg = listImg;
        this.update_status = update_status;
        this.memo = memo;

    }

    /**
     * Works like the nine-value constructor but also sets id, comment and storelocationid;
     * store_name and store_address stay null.
     */
    public OfflineModel(String id,
                        String panelistid,
                        String latitude,
                        String longitude,
                        String checkin_time,
                        String checkout_time,
                        String avatar,
                        String listImg,
                        String comment,
                        String update_status,
                        String storelocationid, String memo) {
        this.id = id;
        this.panelistid = panelistid;
        this.latitude = latitude;
        this.longitude = longitude;
        this.checkin_time = checkin_time;
        this.checkout_time = checkout_time;
        this.avatar = avatar;
        this.listImg = listImg;
        this.comment = comment;
        this.update_status = update_status;
        this.storelocationid = storelocationid;
        this.memo = memo;
    }

    /**
     * Fills the same values as the twelve-value constructor plus store_name and store_address;
     * memo is still the last argument.
     */
    public OfflineModel(String id,
                        String panelistid,
                        String latitude,
                        String longitude,
                        String checkin_time,
                        String checkout_time,
                        String avatar,
                        String listImg,
                        String comment,
                        String update_status,
                        String storelocationid,
                        String store_name,
                        String store_address, String memo) {
        this.id = id;
        this.panelistid = panelistid;
        this.latitude = latitude;
        this.longitude = longitude;
        this.checkin_time = checkin_time;
        this.checkout_time = checkout_time;
        this.avatar = avatar;
        this.listImg = listImg;
        this.comment = comment;
        this.update_status = update_status;
        this.storelocationid = storelocationid;
        this.store_name = store_name;
        this.store_address = store_address;
        this.memo = memo;
    }

    public String getAudioFilePath() {
        return audioFilePath;
    }

    public void setAudioFilePath(String audioFilePath) {
        this.audioFilePath = audioFilePath;
    }
}
