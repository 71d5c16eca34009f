/*
 * Forms the top-level body sent when posting survey answers: the survey, panelist, store, record
 * and repeat context around one PostAnswerQuestionModel, with Gson writing each field under its
 * @SerializedName key. The longer constructor fills the core fields and turns a null or empty
 * storelocationid, record_id or rd_id into "0". The shorter constructor does this for rd_id only
 * and leaves storelocationid and record_id null. No constructor sets the delivery, order, redeem
 * and amount fields; they are assigned directly on the public fields.
 */
package com.torraro.retail.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PostAnswerModel implements Serializable {

    @SerializedName("finish")
    public String finish;
    @SerializedName("panelistid")
    public String panelistid;
    @SerializedName("totalquestion")
    public String totalquestion;
    @SerializedName("basicquestionfilter")
    public String basicquestionfilter;
    @SerializedName("questions")
    public PostAnswerQuestionModel questions;
    @SerializedName("surveyid")
    public String surveyid;
    @SerializedName("existingproductid")
    public String existingproductid;
    /**
     * Stored as the caller's array itself, so later changes to that array show up in the posted
     * body.
     */
    @SerializedName("questionAnswered")
    public String[] questionAnswered;
    @SerializedName("businesspanelistid")
    public String businesspanelistid;
    @SerializedName("existingproduct")
    public String existingproduct;
    @SerializedName("parentsurveyid")
    public String parentsurveyid;
    @SerializedName("storelocationid")
    public String storelocationid;
    @SerializedName("record_id")
    public String record_id;
    @SerializedName("rd_id")
    public String rd_id;

    @SerializedName("repeat_id")
    public String repeatId;
    /**
     * A primitive int, so it is 0 when never set and is written as a number rather than omitted as
     * null.
     */
    @SerializedName("index")
    public int index;
    @SerializedName("unit")
    public String unit;
    @SerializedName("delivery_type")
    public String delivery_type;
    @SerializedName("delivery_date")
    public String delivery_date;

    @SerializedName("real_task_id")
    public String real_task_id;

    @SerializedName("confirmation_object")
    public PostConfirmationObject postConfirmationObject;

    @SerializedName("order_id")
    public String order_id;

    @SerializedName("tracking_no")
    public String tracking_no;

    @SerializedName("redeem_point")
    public String redeem_point;

    @SerializedName("total_amount")
    public String total_amount;

    @SerializedName("othercontent")
    public String othercontent;


    @SerializedName("useranswerall")
    public String userAnswerAll;

    public PostAnswerModel(String finish, String panelistid, String totalquestion, String basicquestionfilter, PostAnswerQuestionModel questions, String surveyid, String existingproductid,
                           String[] questionAnswered, String businesspanelistid, String existingproduct, String parentsurveyid, String storelocationid, String record_id, String rd_id, String repeatId, int index) {
        this.finish = finish;
        this.panelistid = panelistid;
        this.totalquestion = totalquestion;
        this.basicquestionfilter = basicquestionfilter;
        this.questions = questions;
        this.surveyid = surveyid;
        this.existingproductid = existingproductid;
        this.questionAnswered = questionAnswered;
        this.businesspanelistid = businesspanelistid;
        this.existingproduct = existingproduct;
        this.parentsurveyid = parentsurveyid;
        // Only null and "" map to "0"; a blank string such as " " is kept as is. For example, a
        // null storelocationid gives "0", while "15" stays "15".
        if (storelocationid == null || storelocationid.equals("")) {
            this.storelocationid = "0";
        } else {
            this.storelocationid = storelocationid;
        }
        if (record_id == null || record_id.equals("")) {
            this.record_id = "0";
        } else {
            this.record_id = record_id;
        }
        if (rd_id == null || rd_id.equals("")) {
            this.rd_id = "0";
        } else {
            this.rd_id = rd_id;
        }
        this.repeatId = repeatId;
        this.index = index;
    }

    /**
     * Has no storelocationid or record_id parameters, so those fields stay null, and Gson omits
     * them by default rather than sending "0".
     */
    public PostAnswerModel(String finish, String panelistid, String totalquestion, String basicquestionfilter, PostAnswerQuestionModel questions, String surveyid, String existingproductid,
                           String[] questionAnswered, String businesspanelistid, String existingproduct, String parentsurveyid, String rd_id, String repeatId, int index) {
        this.finish = finish;
        this.panelistid = panelistid;
        this.totalquestion = totalquestion;
        this.basicquestionfilter = basicquestionfilter;
        this.questions = questions;
        this.surveyid = surveyid;
        this.existingproductid = existingproductid;
        this.questionAnswered = questionAnswered;
        this.businesspanelistid = businesspanelistid;
        this.existingproduct = existingproduct;
        this.parentsurveyid = parentsurveyid;
        if (rd_id == null || rd_id.equals("")) {
            this.rd_id = "0";
        } else {
            this.rd_id = rd_id;
        }
        this.repeatId = repeatId;
        this.index = index;
    }

    /**
     * Gives an empty instance whose fields are then assigned one by one; every String field starts
     * null and index starts at 0.
     */
    public PostAnswerModel() {
    }
}
