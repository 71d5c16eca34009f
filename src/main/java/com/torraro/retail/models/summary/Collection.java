package com.torraro.retail.models.summary;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The money collected on a visit as shown by a summary question: cash, voucher, their total and
 * the gap to the order value, each carrying its amount text.
 */
public class Collection implements Serializable {
    @SerializedName("cash")
    public Amount cash;

    @SerializedName("voucher")
    public Amount voucher;

    @SerializedName("total")
    public Amount total;

    @SerializedName("gap")
    public Amount gap;

    public static class Amount implements Serializable {
        @SerializedName("amt")
        public String amt;
    }
}
