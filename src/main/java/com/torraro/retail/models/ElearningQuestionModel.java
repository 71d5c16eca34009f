/*
 * Holds one question as Gson binds it: its name in two languages, each with an HTML variant,
 * position, type and next-question values, answer list, video settings and image list. Every
 * scalar is a string with no default, so an absent key leaves null. The class is
 * Java-serializable, which also requires the element types of answers and list_image to be
 * serializable.
 */
package com.torraro.retail.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ElearningQuestionModel implements Serializable {

    @SerializedName("name")
    public String name;
    @SerializedName("englishname")
    public String englishname;
    @SerializedName("position")
    public String position;
    @SerializedName("type")
    public String type;
    @SerializedName("randomanswer")
    public String randomanswer;
    @SerializedName("nextquestion")
    public String nextquestion;
    @SerializedName("questionid")
    public String questionid;
    @SerializedName("answers")
    public List<ElearningQuestionAnswerModel> answers;
    @SerializedName("video_type")
    public String videoType;
    @SerializedName("video_src")
    public String videoSrc;
    @SerializedName("video_play_once")
    public String videoPlayOnce;
    @SerializedName("video_time_watch")
    public String video_time_watch;
    @SerializedName("video")
    public String video;

    @SerializedName("name_html")
    public String name_html;
    @SerializedName("englishname_html")
    public String englishname_html;
    @SerializedName("randomhanswer")
    public String randomHAnswer;

    @SerializedName("list_image")
    public List<ImageUrlModel> list_image;
}
