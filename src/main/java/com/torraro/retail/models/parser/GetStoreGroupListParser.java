package com.torraro.retail.models.parser;

import com.torraro.retail.models.RetailChannelNoGPS;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of /retail/StoreGroupList. end_date arrives as the number of past days a check-in may be
 * dated back; the fragment turns it into a date and sets pastdate_limit.
 */
public class GetStoreGroupListParser implements Serializable {
    @SerializedName("result")
    public String result;

    @SerializedName("storeGroupList")
    public List<RetailChannelNoGPS> storeGroupList;

    @SerializedName("start_date")
    public String start_date;

    @SerializedName("end_date")
    public String end_date;

    @SerializedName("pastdate_limit")
    public String pastdate_limit;
}
