package com.torraro.retail.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A "name : text" detail line attached to an answer option (meta_content).
 */
public class MetaContentModel implements Serializable {
    @SerializedName("name")
    public String name;
    @SerializedName("text")
    public String text;
}
