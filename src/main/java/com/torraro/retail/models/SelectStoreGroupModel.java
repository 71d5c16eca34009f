/*
 * Gson target for a payload carrying a store list and a store-group list; both start empty, so a
 * missing key yields an empty list rather than null.
 */
package com.torraro.retail.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Represent list store group and store
 */
public class SelectStoreGroupModel implements Serializable {
    @SerializedName("storeList")
    public List<SelectStoreModel> storeList = new ArrayList<>();

    @SerializedName("storeGroupList")
    public List<SelectGroupModel> storeGroupList = new ArrayList<>();
}
