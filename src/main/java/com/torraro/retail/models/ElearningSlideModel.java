package com.torraro.retail.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One slide image of an e-learning survey (list_image), shown full width by ELearningFragment.
 */
public class ElearningSlideModel implements Serializable {
    @SerializedName("content_url")
    public String content_url;
}
