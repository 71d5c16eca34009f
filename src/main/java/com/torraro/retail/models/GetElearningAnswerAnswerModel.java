package com.torraro.retail.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One answer option of a question in the e-learning answer sheet (GetElearningAnswers). choosen is
 * what the user picked and correct_answer marks the right option.
 */
public class GetElearningAnswerAnswerModel implements Serializable {
    @SerializedName("answerid")
    public String answerid;
    @SerializedName("content")
    public String content;
    @SerializedName("imagecontent")
    public String imagecontent;
    @SerializedName("choosen")
    public String choosen;
    @SerializedName("correct_answer")
    public String correct_answer;
    @SerializedName("mandatory")
    public String mandatory;
    @SerializedName("exclusive_answer")
    public String exclusive_answer;
}
