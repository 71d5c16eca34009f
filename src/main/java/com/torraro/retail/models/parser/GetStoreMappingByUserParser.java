package com.torraro.retail.models.parser;

import com.torraro.retail.models.StoreModel;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of /retail/GetStoreMappingByUser: the user's route-setting stores, saved for offline
 * check-in. The date bounds apply to every store and are copied onto each before saving.
 */
public class GetStoreMappingByUserParser implements Serializable {
    @SerializedName("data")
    public List<StoreModel> data;

    @SerializedName("start_date")
    public String start_date;

    @SerializedName("end_date")
    public String end_date;

    @SerializedName("pastdate_limit")
    public String pastdate_limit;
}
