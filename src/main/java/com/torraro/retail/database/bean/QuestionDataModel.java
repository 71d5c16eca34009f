package com.torraro.retail.database.bean;

import com.torraro.retail.models.PostAnswerModel;

import java.io.Serializable;

/**
 * Java serialization also writes postAnswerModel, so its type must be serializable whenever the
 * field is non-null.
 */
public class QuestionDataModel implements Serializable {

    public String surveyid = "";
    public String panelistid = "";
    public String questionid = "";
    public String pubdate = "";
    public String useranswer = "";
    public String useranswerall = "";
    public String audio_url = "";
    public String section_id = "";
    public String score = "";
    public PostAnswerModel postAnswerModel;
    public String finalcheck;
    public String real_task_id;
    public String repeat_id;
}
