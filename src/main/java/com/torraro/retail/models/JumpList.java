/*
 * Describes one entry that can be jumped to, mapped to and from JSON by Gson through the
 * @SerializedName keys: a title and an English title, a number label, a list position, question
 * and section ids, scores and a list of AnswerSaleOut records.
 */
package com.torraro.retail.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class JumpList implements Serializable {

    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("englishname")
    public String englishName;
    @Expose
    @SerializedName("numbertitle")
    private String numbertitle;
    @Expose
    @SerializedName("position")
    private int position;
    @Expose
    @SerializedName("questionid")
    private String questionid;
    @Expose
    @SerializedName("score")
    public String score;
    @Expose
    @SerializedName("section_id")
    public String sectionId;
    @Expose
    @SerializedName("total_score_of_section")
    private String totalScoreOfSection;
    /**
     * Starts as an empty list, so code that builds a JumpList by hand can add to data_redo without
     * a null check.
     */
    @Expose
    @SerializedName("data_redo")
    public List<AnswerSaleOut> data_redo = new ArrayList<>();

    public boolean isAudio = false;

    public String getQuestionid() {
        return questionid;
    }

    public void setQuestionid(String questionid) {
        this.questionid = questionid;
    }

    public void setNumbertitle(String numbertitle) {
        this.numbertitle = numbertitle;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setTotalScoreOfSection(String totalScoreOfSection) {
        this.totalScoreOfSection = totalScoreOfSection;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }
}
