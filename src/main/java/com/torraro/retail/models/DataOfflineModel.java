package com.torraro.retail.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of /retail/GetLocationOffline: for each offline check-in (by its local record id) the
 * stores found near the place where it was made.
 */
public class DataOfflineModel implements Serializable {

    @SerializedName("data")
    public List<LocationOffline> data;

    /**
     * Same flag as StatusInOutModel.can_register_address; registering an address is allowed unless
     * the server says otherwise.
     */
    @SerializedName("can_register_address")
    public String can_register_address = "1";

    /**
     * True only for "1".
     */
    public boolean canRegisterAddress() {
        return "1".equals(can_register_address);
    }

    /**
     * Nearby stores of one offline record. id is the record id that was sent in "locations".
     */
    public static class LocationOffline implements Serializable {
        @SerializedName("id")
        public String id;

        @SerializedName("stores")
        public List<StoreModel> lstStore;
    }
}
