package com.torraro.retail.models.summary;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A question's "summary": the order rows and the collection, sent back unchanged with the answer.
 */
public class Summary implements Serializable {
    @SerializedName("order")
    public ArrayList<OrderSummary> order;

    @SerializedName("collection")
    public Collection collection;
}
