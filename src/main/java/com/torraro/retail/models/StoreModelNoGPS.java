package com.torraro.retail.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A store offered by check-in without GPS (ListStoreByGroup, StoreGroupList, or an offline
 * route-setting store). assigned stores are the user's own and are listed first. start_date,
 * end_date and pastdate_limit bound the check-in date that may be picked for it.
 */
public class StoreModelNoGPS implements Serializable {
    @SerializedName("storeId")
    public String storeId;

    @SerializedName("storeName")
    public String storeName;

    @SerializedName("assigned")
    public boolean assigned;

    @SerializedName("store_group_id")
    public String store_group_id;

    @SerializedName("store_group_name")
    public String store_group_name;

    @SerializedName("start_date")
    public String start_date;

    @SerializedName("end_date")
    public String end_date;

    @SerializedName("pastdate_limit")
    public String pastdate_limit;

    @SerializedName("mapping_id")
    public String mapping_id;
}
