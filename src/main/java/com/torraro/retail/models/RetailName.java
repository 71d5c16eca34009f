package com.torraro.retail.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One option of a customer-info question's select_list (answer type 7). isChosen marks the
 * selected entry; id "-1" is the "none" placeholder put in front by the adapters.
 */
public class RetailName implements Serializable {
    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    public boolean isChosen;
}
