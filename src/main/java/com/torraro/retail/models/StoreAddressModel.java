package com.torraro.retail.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A delivery address choice of a question (store_addresses).
 */
public class StoreAddressModel implements Serializable {
    @SerializedName("storelocationid")
    public String storelocationid;

    @SerializedName("name")
    public String name;

    @SerializedName("address")
    public String address;
}
