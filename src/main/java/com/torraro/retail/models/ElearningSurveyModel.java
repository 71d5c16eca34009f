/*
 * Holds one survey's settings as Gson binds them: title, description, image, required percent,
 * deadline, video options, question total, follow-up surveys and slide images. Most strings start
 * as "" so a missing key reads as empty, but the three video fields stay null.
 */
package com.torraro.retail.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ElearningSurveyModel implements Serializable {
    @SerializedName("surveyid")
    public String surveyid = "";
    @SerializedName("displaytitle")
    public String displaytitle = "";
    @SerializedName("require_percent")
    public String require_percent = "";
    @SerializedName("description")
    public String description = "";
    @SerializedName("image")
    public String image = "";
    @SerializedName("until")
    public String until = "";
    @SerializedName("have_content")
    public String have_content = "";
    /**
     * Explicitly null, so callers must check it before iterating when "next_survey" is absent.
     */
    @Expose
    @SerializedName("next_survey")
    public List<NextSurvey> nextSurvey = null;

    @SerializedName("video_type")
    public String videoType;
    @SerializedName("video_src")
    public String videoSrc;
    @SerializedName("video_play_once")
    public String videoPlayOnce;
    @SerializedName("allow_full_screen")
    public String allow_full_screen = "";
    @SerializedName("total_question")
    public String total_question = "";


    @SerializedName("list_image")
    public List<ElearningSlideModel> list_image;
}
