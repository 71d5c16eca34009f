package com.torraro.retail.models.summary;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One product row of a summary question's order table. Values are display texts.
 */
public class OrderSummary implements Serializable {
    @SerializedName("name")
    public String name;

    @SerializedName("prev_stock")
    public String prev_stock;

    @SerializedName("today_stock")
    public String today_stock;

    @SerializedName("sale_amt")
    public String sale_amt;

    @SerializedName("sale_qty")
    public String sale_qty;
}
