package com.torraro.retail.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One image of an e-learning question's list_image; StringHelper joins the urlimage values.
 */
public class ImageUrlModel implements Serializable {
    @SerializedName("urlimage")
    public String urlimage;
}
