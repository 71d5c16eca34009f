/*
 * Carries a store location id and a params string for one checkout, with record id, checkout time
 * and panelist id starting as empty strings.
 */
package com.torraro.retail.database.bean;

import java.io.Serializable;

public class CheckOutModel implements Serializable {
    public String storeLocationId;
    public String record_id = "";
    public String checkout_time = "";
    public String panelistid = "";
    public String  params;


    public CheckOutModel(String storeLocationId, String params) {
        this.storeLocationId = storeLocationId;
        this.params = params;
    }
}
