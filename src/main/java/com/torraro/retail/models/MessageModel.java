/*
 * Carries one message or notice as read from JSON by Gson, with text, attachment, image, video,
 * owner and brand fields plus follow-up surveys in nextSurvey. Fields lacking @Expose, such as
 * item_status, image, survey_name and msg_type, are dropped by a Gson instance that requires
 * @Expose.
 */
package com.torraro.retail.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MessageModel implements Serializable {

    @SerializedName("video_src")
    public String videoSrc;
    @SerializedName("video_type")
    public String videoType;
    @Expose
    @SerializedName("surveyid")
    public String surveyid;
    @Expose
    @SerializedName("title")
    public String title;
    @Expose
    @SerializedName("brief")
    public String brief;
    public int item_status;
    @Expose
    @SerializedName("description")
    public String description;
    @Expose
    @SerializedName("attachment_name")
    public String attachmentName;
    @Expose
    @SerializedName("attachment")
    public String attachment;
    @Expose
    @SerializedName("photo")
    public String photo;
    /**
     * Typed as Object so that any JSON shape is accepted; Gson then yields a String, a Double, a
     * Boolean, a List or a map, depending on what arrives.
     */
    @Expose
    @SerializedName("until")
    public Object until;
    @Expose
    @SerializedName("available_for_public_user")
    public String availableForPublicUser;
    @Expose
    @SerializedName("customer")
    public String customer;
    @Expose
    @SerializedName("owner")
    public String owner;
    @Expose
    @SerializedName("fullname")
    public String fullname;
    @Expose
    @SerializedName("brand_name")
    public String brandName;
    /**
     * Stays null, not an empty array, when the JSON has no images key, so readers must check for
     * null; nextSurvey behaves the same way.
     */
    @Expose
    @SerializedName("images")
    public String[] images = null;
    @Expose
    @SerializedName("content")
    public String content;
    @Expose
    @SerializedName("date_created")
    public String dateCreated;
    @Expose
    @SerializedName("total_msg")
    public Integer totalMsg;
    @Expose
    @SerializedName("type")
    public String type;
    @Expose
    @SerializedName("next_survey")
    public List<NextSurvey> nextSurvey = null;
    @Expose
    @SerializedName("item_id")
    public String itemId;
    public String image;
    public String survey_name;
    public String msg_type;


}
