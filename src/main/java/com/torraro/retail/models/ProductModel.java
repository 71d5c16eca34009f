package com.torraro.retail.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A product under an AnswerProductModel brand, read from the "products" array of a brand entry.
 */
public class ProductModel implements Serializable {
    @SerializedName("productid")
    public String productid;

    @SerializedName("productname")
    public String productname;

    @SerializedName("product_code")
    public String product_code;
}
