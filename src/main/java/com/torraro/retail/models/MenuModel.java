package com.torraro.retail.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A side-menu entry from /retail/GetListMenu, stored in tb_menu. A group entry holds its
 * sub-entries in child; type "5" opens url in the browser.
 */
public class MenuModel implements Serializable {
    @SerializedName("icon")
    public String icon;
    @SerializedName("url")
    public String url;
    @SerializedName("title")
    public String title;
    @SerializedName("createdate")
    public String createdate;
    @SerializedName("type")
    public String type;
    /**
     * Filled from the stored row only; the server does not send it.
     */
    public String panelistid;
    @SerializedName("child")
    public List<MenuModel> child;
}
