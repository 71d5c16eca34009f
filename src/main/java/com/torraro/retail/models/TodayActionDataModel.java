package com.torraro.retail.models;

import java.io.Serializable;

/**
 * The store of a saved route-setting row, handed to the check-in screen so it opens on that
 * store.
 */
public class TodayActionDataModel implements Serializable {
    public String storelocationid;
    public String storename;
    public String address;
    public String latitude;
    public String longitude;
    public String email;
    public String telephone;
    public String contact_person;
}
