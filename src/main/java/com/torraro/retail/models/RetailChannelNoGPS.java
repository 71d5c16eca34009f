package com.torraro.retail.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A store group of check-in without GPS. An assigned group brings its stores in storeList;
 * the stores of any other group are asked from /retail/ListStoreByGroup.
 */
public class RetailChannelNoGPS implements Serializable {
    @SerializedName("retail_id")
    public String retail_id;

    @SerializedName("name")
    public String name;

    @SerializedName("assigned")
    public boolean assigned;

    @SerializedName("storeList")
    public List<StoreModelNoGPS> storeList;
}
