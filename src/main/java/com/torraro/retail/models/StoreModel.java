/*
 * Represents one store: Gson parses it from JSON, Room saves it as a row keyed by storelocationid,
 * and lists show it through ItemChangeAble. Three constructors fill different subsets of fields,
 * and the rest stay null unless a field initializer or parsing sets them. Fields marked @Ignore,
 * such as images and distance, are not stored, so they are null after a read from the database.
 * convertToStoreNoGPS projects the store into a StoreModelNoGPS, and toString picks a display
 * name.
 */
package com.torraro.retail.models;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.torraro.retail.base.recycle.ItemChangeAble;
import com.torraro.retail.models.login.CorporateModel;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

@Entity
public class StoreModel implements Serializable, ItemChangeAble {

    /**
     * Gson uses a no-argument constructor when one exists, so these fields start as empty strings
     * instead of null and keep that value whenever the JSON leaves them out. storelocationid must
     * be non-null because it is the primary key.
     */
    public StoreModel() {
        storelocationid = "";
        address = "";
        email = "";
        telephone = "";
        contact_person = "";
        retail_id = "";
        channelName = "";
        show_album = "0";
    }

    /**
     * name, store_name and every field not listed here stay null. toString therefore returns
     * location_name, or the empty string if location_name is null or empty.
     */
    public StoreModel(String storelocationid, String location_name, String address, String checkin_time) {
        email = "";
        telephone = "";
        contact_person = "";
        this.storelocationid = storelocationid;
        this.location_name = location_name;
        this.address = address;
        this.checkin_time = checkin_time;
    }

    /**
     * Copies location_name into store_name as well but leaves name null, so calling
     * convertToStoreNoGPS on such an object yields a null storeName.
     */
    public StoreModel(String storelocationid, String address, String email, String telephone, String contact_person, String[] images, String comment, String checkin_time, int can_checkin_status, String status, String latitude, String longitude, String location_name, String record_detail_id, String avatar, String retail_id, String location_type) {
        this.storelocationid = storelocationid;
        this.address = address;
        this.email = email;
        this.telephone = telephone;
        this.contact_person = contact_person;
        this.images = images;
        this.comment = comment;
        this.checkin_time = checkin_time;
        this.can_checkin_status = can_checkin_status;
        this.status = status;
        this.latitude = latitude;
        this.longitude = longitude;
        this.location_name = location_name;
        this.store_name = location_name;
        this.record_detail_id = record_detail_id;
        this.avatar = avatar;
        this.retail_id = retail_id;
        this.location_type = location_type;
    }

    /**
     * Identity of the store: the Room primary key and the only field that areItemsTheSame
     * compares.
     */
    @NonNull
    @ColumnInfo
    @SerializedName("storelocationid")
    @PrimaryKey
    public String storelocationid;

    @ColumnInfo
    @SerializedName("location_type")
    public String location_type;
    @ColumnInfo
    @SerializedName("name")
    public String name;

    @SerializedName("store_name")
    @ColumnInfo
    public String store_name;

    @ColumnInfo
    @SerializedName("location_name")
    public String location_name;
    @ColumnInfo
    @SerializedName("corporate_id")
    public String corporateId;
    @ColumnInfo
    @SerializedName("corporates")
    public List<CorporateModel> corporateModels;
    @ColumnInfo
    @SerializedName("address")
    public String address;
    @ColumnInfo
    @SerializedName("store_group_id")
    public String store_group_id;
    @ColumnInfo
    @SerializedName("store_group_name")
    public String store_group_name;
    @ColumnInfo
    @SerializedName("original_address")
    public String original_address;

    @ColumnInfo
    @SerializedName("email")
    public String email;
    @ColumnInfo
    @SerializedName("telephone")
    public String telephone;
    @ColumnInfo
    @SerializedName("contact_person")
    public String contact_person;

    @ColumnInfo
    @SerializedName("pastdate_limit")
    public String pastdate_limit;
    @ColumnInfo
    @SerializedName("start_date")
    public String start_date;

    @ColumnInfo
    @SerializedName("end_date")
    public String end_date;

    @ColumnInfo
    @SerializedName("record_detail_id")
    public String record_detail_id;

    @ColumnInfo
    @SerializedName("created_date")
    public String created_date;

    @ColumnInfo
    @SerializedName("mapping_id")
    public String mapping_id;

    @ColumnInfo
    @SerializedName("updated_date")
    public String updated_date;

    @ColumnInfo
    @SerializedName("id")
    public String id;

    @ColumnInfo
    @SerializedName("avatar")
    public String avatar;

    /**
     * Not stored by Room, so a store loaded from the database has null images even if the parsed
     * one had some.
     */
    @Ignore
    @SerializedName("images")
    public String[] images;
    @ColumnInfo
    @SerializedName("status")
    public String status;
    @ColumnInfo
    @SerializedName("latitude")
    public String latitude;
    @ColumnInfo
    @SerializedName("longitude")
    public String longitude;
    /**
     * Filled from the JSON key "content", not "comment".
     */
    @ColumnInfo
    @SerializedName("content")
    public String comment;
    @ColumnInfo
    @SerializedName("checkin_time")
    public String checkin_time;
    @ColumnInfo
    @SerializedName("can_checkin_status")
    public int can_checkin_status;

    @ColumnInfo
    @SerializedName("store_setting_condition")
    public List<StoreSettingCondition> storeSettingConditions;


    @ColumnInfo
    @SerializedName("answered")
    public List<CheckInAnswer> checkInAnswers;

    /**
     * Falls back from location_name to name, treating null and empty alike. For location_name ""
     * and name "Shop A" it returns "Shop A", and with both unset it returns "".
     */
    @Override
    public String toString() {
        if (this.location_name != null && !this.location_name.equals("")) {
            return this.location_name;
        } else if (this.name != null && !this.name.equals("")) {
            return this.name;
        }
        return "";
    }

    @Ignore
    @SerializedName("checkin_option")
    public String checkInOptions;

    @ColumnInfo
    @SerializedName("show_album")
    public String show_album = "0";

    @ColumnInfo
    @SerializedName("chanel_name")
    public String channelName ="";

    @SerializedName("retail_id")
    @ColumnInfo
    public String retail_id ="";

    @SerializedName("new_store")
    @Ignore
    public String newStore;
    @SerializedName("distance_formatted")
    @Ignore
    public String distanceFormatted;

    @Ignore
    public Float distance;

    /**
     * Copies the id, the plain name field rather than location_name, and the date, mapping and
     * group fields; assigned is set to true for every result.
     */
    public StoreModelNoGPS convertToStoreNoGPS() {
        StoreModelNoGPS s = new StoreModelNoGPS();
        s.storeId = this.storelocationid;
        s.storeName = this.name;
        s.assigned = true;
        s.pastdate_limit = this.pastdate_limit;
        s.start_date = this.start_date;
        s.end_date = this.end_date;
        s.mapping_id = this.mapping_id;
        s.store_group_id = this.store_group_id;
        s.store_group_name = this.store_group_name;
        return s;
    }

    @Override
    public boolean areItemsTheSame(Object item) {
        // Two stores count as the same item when their storelocationid values are equal, whatever
        // their other fields hold; any other item type gives false.
        if (item instanceof StoreModel && (((StoreModel) item).storelocationid.equals(this.storelocationid))) {
            return true;
        }
        return false;
    }

    /**
     * The list view type; stores use the interface's shared default.
     */
    @Override
    public int getType() {
        return ItemChangeAble.DefaultImpls.getType(this);
    }
}
