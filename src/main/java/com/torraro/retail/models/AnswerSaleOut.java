/*
 * Gson-bound, Java-serializable record for one sale-out answer line: brand, product, unit and box
 * quantities, previous quantities, price, content texts and images. Most string fields default to
 * "" so callers can read them without null checks when a key is missing. Others, such as answerid,
 * price_custom, images, schemeId and groupId, stay null until set.
 */
package com.torraro.retail.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AnswerSaleOut implements Serializable {
    @SerializedName("id")
    public String id = "";
    @SerializedName("brandid")
    public String brandid = "";
    @SerializedName("brandname")
    public String brandname = "";
    @SerializedName("productid")
    public String productid = "";
    @SerializedName("productname")
    public String productname = "";
    @SerializedName("numproduct")
    public String numproduct = "";
    public String number_unit = "", number_box = "";
    public String answerid;
    public String hanswerid;
    public String product_code = "";
    public String prev_qty_unit;
    public String prev_qty_box;
    public String panelistanswerid = "";
    public String price_custom;
    public String content;
    public String content2;
    public String content3;
    public List<String> images;

    /**
     * Empty at construction, so products can be added without a null check.
     */
    public List<SpinnerProductModel> listProducts = new ArrayList<>();

    @SerializedName("scheme_id")
    public String schemeId;
    @SerializedName("group_id")
    public String groupId;
}
