/*
 * Holds a task's question set as parsed from JSON by Gson: the survey identifiers, the questions
 * list, audio and e-learning settings, redo details and follow-up surveys. The lists start empty
 * and several strings start as "", so missing keys leave them non-null. A JSON null still replaces
 * them with null.
 */
package com.torraro.retail.models;

import com.torraro.retail.models.random.RandomGroupQuestion;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TaskQuestionModel implements Serializable, Cloneable {

    @SerializedName("question")
    public ElearningQuestionModel question;

    @SerializedName("existingproductid")
    public String existingproductid = "";
    @SerializedName("businesspanelistid")
    public String businesspanelistid;
    @SerializedName("parentsurveyid")
    public String parentsurveyid;
    @SerializedName("no_store")
    public String noStore;
    @SerializedName("surveyid")
    public String surveyid = "";

    @SerializedName("questions")
    public List<QuestionModel> arrQuestionModel = new ArrayList<>();

    public int require_update;
    @SerializedName("basicquestionfilter")
    public String basicquestionfilter = "";

    @SerializedName("result")
    public String result = "";
    @SerializedName("existingproduct")
    public String existingproduct;

    @SerializedName("questionAnswered")
    public String[] questionAnswered;

    @SerializedName("survey_english_name")
    public String surveyEnglishName;

    @SerializedName("surveyname")
    public String surveyname;

    public String tracking_no;

    @SerializedName("endsurvey")
    public String endsurvey = "";

    @SerializedName("list_audio_settings")
    public List<AudioSettingModel> audioSetting = new ArrayList<>();

    @SerializedName("delivery_type")
    public String delivery_type = "";

    @SerializedName("list_elearning")
    public List<ElearningRequiredItem> listElearning = new ArrayList<>();

    public String real_task_id;

    @SerializedName("re_do")
    public String redo;

    @SerializedName("re_do_msg")
    public String redoMessage;

    @SerializedName("re_do_title")
    public String redoTitle;

    @SerializedName("redo_id")
    public String redoId;

    @SerializedName("task_time")
    public String taskTime;


    @SerializedName("repeat_survey")
    public String repeat_survey;


    @SerializedName("questionModel")
    public QuestionModel questionModel;
    @SuppressWarnings("unused")
    @SerializedName("record_id")
    public String recordId;


    @SerializedName("verificationtype")
    public String verificationtype;


    @SerializedName("multiple_questions_at_once")
    public String multipleQuestionAtOnce;

    @SerializedName("next_survey")
    public List<NextSurvey> next_survey;

    public String jump_display;

    /**
     * Null until set. Like tracking_no, real_task_id and jump_display, it is unannotated, so JSON
     * can set it only under its own field name.
     */
    public String selectedRepeatId = null;

    /**
     * A primitive int, so a missing key leaves 0. Gson skips a JSON null for primitives and keeps
     * the current value.
     */
    @SerializedName("ask_for_checkout")
    public int ask_for_checkout;


    @SerializedName("random_group_question")
    public RandomGroupQuestion randomGroupQuestion;

    @SerializedName("invite_consumer")
    public String invite_consumer;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies field references, so the lists and nested models are shared;
        // changing arrQuestionModel in the clone also changes the original's.
        return super.clone();
    }
}
