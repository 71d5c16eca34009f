/*
 * Holds a category's display name and id, filled by Gson from the named keys or by the
 * constructor.
 */
package com.torraro.retail.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One entry of a free-text question's "categories" dropdown.
 */
public class QuestionCategory implements Serializable {
    @SerializedName("name")
    public String name;

    @SerializedName("categoryid")
    public String categoryid;

    /**
     * Keeps both values as given, null included.
     */
    public QuestionCategory(String name, String categoryid) {
        this.name = name;
        this.categoryid = categoryid;
    }
}
