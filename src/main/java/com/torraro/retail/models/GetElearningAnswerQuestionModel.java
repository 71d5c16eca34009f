/*
 * Holds one question as Gson binds it from JSON: names in two languages with HTML variants, type,
 * next-question value, answer list, video settings and images. No field has a default, so absent
 * keys stay null. Java serialization also requires the answer and image element types to be
 * serializable.
 */
package com.torraro.retail.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GetElearningAnswerQuestionModel implements Serializable {
    @SerializedName("name")
    public String name;
    @SerializedName("englishname")
    public String englishname;
    @SerializedName("type")
    public String type;
    @SerializedName("nextquestion")
    public String nextquestion;
    @SerializedName("questionid")
    public String questionid;
    @SerializedName("answers")
    public List<GetElearningAnswerAnswerModel> answers;
    @SerializedName("video_type")
    public String videoType;
    @SerializedName("video_src")
    public String videoSrc;
    @SerializedName("video")
    public String video;
    @SerializedName("name_html")
    public String name_html;
    @SerializedName("englishname_html")
    public String englishname_html;

    @SerializedName("list_image")
    public List<ImageUrlModel> list_image;
}
