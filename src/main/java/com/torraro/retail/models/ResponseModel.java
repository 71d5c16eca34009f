/*
 * Holds one question's response as Gson maps it from JSON: type, question name, position, and
 * string arrays of images and data.
 */
package com.torraro.retail.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResponseModel implements Serializable {
    @SerializedName("type")
    public String type;

    @SerializedName("question_name")
    public String question_name;

    @SerializedName("position")
    public String position;

    @SerializedName("images")
    public String[] images;

    @SerializedName("data")
    public String[] data;

}
