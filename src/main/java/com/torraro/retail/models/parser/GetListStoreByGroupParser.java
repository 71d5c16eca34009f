package com.torraro.retail.models.parser;

import com.torraro.retail.models.StoreModelNoGPS;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of /retail/ListStoreByGroup: the stores of one store group.
 */
public class GetListStoreByGroupParser implements Serializable {
    @SerializedName("result")
    public String result;

    @SerializedName("storeList")
    public List<StoreModelNoGPS> storeList;
}
