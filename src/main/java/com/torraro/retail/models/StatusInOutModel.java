/*
 * Holds check-in and check-out settings and a store list with its paging state, parsed from JSON
 * by Gson and saved by Room in a row keyed by a fixed id. Flag settings are kept as strings, most
 * defaulting to "1" and can_add_store to "0", and they keep those defaults when the JSON omits
 * them. Fields marked @Ignore (the store, channel and check-in option lists and the two update
 * markers) are filled only by parsing and come back at their defaults from the database.
 */
package com.torraro.retail.models;

import androidx.annotation.Nullable;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Entity
public class StatusInOutModel implements Serializable {
    /**
     * Defaults to 1, so every instance that keeps the default has the same primary key.
     */
    @PrimaryKey
    @ColumnInfo
    public int id=1;

    public boolean hasNoChange() {
        return this.noChange != null && this.noChange.equals("1");
    }

    @ColumnInfo
    @SerializedName("can_add_store")
    public String can_add_store="0";

    @ColumnInfo
    @SerializedName("mandatory_capture")
    public String mandatory_capture="1";

    @ColumnInfo
    @SerializedName("show_capture_store")
    public String show_capture_store = "1";

    @ColumnInfo
    @SerializedName("show_capture_avatar")
    public String show_capture_avatar = "1";


    @ColumnInfo
    @SerializedName("can_register_store_name")
    public String can_register_store_name="1";

    @SerializedName("mandatory_upload_selfie")
    public String mandatory_upload_selfie="1";

    @ColumnInfo
    @SerializedName("can_register_address")
    public String can_register_address="1";

    @ColumnInfo
    @SerializedName("can_update_address")
    public String can_update_address = "1";

    @ColumnInfo
    @SerializedName("can_update_store_name")
    public String can_update_store_name;

    @ColumnInfo
    @SerializedName("show_popup")
    public String show_popup = "1";

    @ColumnInfo
    @SerializedName("next_page_token")
    public String nextPageToken = "";

    @ColumnInfo
    @SerializedName("nearby_type_index")
    public int nearby_type_index = 1;

    @ColumnInfo
    @SerializedName("no_more_data")
    public int noMoreData = 1;

    @Ignore
    @SerializedName("stores")
    public List<StoreModel> lstStore;

    @Ignore
    @SerializedName("retail_chanel")
    public List<RetailChannel> retail_chanel;

    @Ignore
    @SerializedName("checkin_option")
    public @Nullable List<CheckInOptionModel> checkInOptions = new ArrayList<>();

    @Ignore
    @SerializedName("store_updated_time")
    @Nullable
    public String storeUpdatedTime = null;

    @Ignore
    @SerializedName("no_change")
    @Nullable
    public String noChange = null;
}
