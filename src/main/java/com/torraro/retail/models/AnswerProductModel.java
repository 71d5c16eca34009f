package com.torraro.retail.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One brand entry of a free-text question's "answers" array, with the products listed under it.
 * The first dropdown shows brandname, the second the productname of the chosen brand's products.
 */
public class AnswerProductModel implements Serializable {
    @SerializedName("brandid")
    public String brandid;

    @SerializedName("brandname")
    public String brandname;

    /**
     * Starts empty, so the parsers can add products without a null check.
     */
    @SerializedName("products")
    public ArrayList<ProductModel> products = new ArrayList<>();
}
