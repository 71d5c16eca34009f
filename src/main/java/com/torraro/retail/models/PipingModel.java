package com.torraro.retail.models;

import com.google.gson.annotations.SerializedName;

/**
 * A question's "piping" setting: the options shown are taken from the answers of an earlier
 * question. questionid/hanswerid/is_selected describe a plain source question; the v- and h-
 * fields describe the two axes of a matrix source. A selected piping takes the chosen answers,
 * otherwise the unchosen ones.
 */
public class PipingModel {
    @SerializedName("questionid")
    private String questionid;
    @SerializedName("hanswerid")
    private String hanswerid;
    @SerializedName("is_selected")
    private String is_selected;

    @SerializedName("vquestionid")
    private String vquestionid;
    @SerializedName("vhanswerid")
    private String vhanswerid;
    @SerializedName("vis_selected")
    private String vis_selected;

    @SerializedName("hquestionid")
    private String hquestionid;
    @SerializedName("hhanswerid")
    private String hhanswerid;
    @SerializedName("his_selected")
    private String his_selected;

    public String getQuestionid() {
        return questionid;
    }

    public String getHanswerid() {
        return hanswerid;
    }

    /**
     * True only for "1".
     */
    public boolean isSelected() {
        return "1".equals(is_selected);
    }

    public String getVquestionid() {
        return vquestionid;
    }

    public String getVhanswerid() {
        return vhanswerid;
    }

    public boolean isVSelected() {
        return "1".equals(vis_selected);
    }

    public String getHquestionid() {
        return hquestionid;
    }

    public String getHhanswerid() {
        return hhanswerid;
    }

    public boolean isHSelected() {
        return "1".equals(his_selected);
    }
}
