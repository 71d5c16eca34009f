/*
 * Holds one user answer to a survey question, with panelist, publish date, audio url, section,
 * score and a linked PostAnswerModel, for Java serialization. String fields start empty, while
 * finalcheck, real_task_id, repeat_id and postAnswerModel start null.
 */
package com.torraro.retail.database.bean;

import com.torraro.retail.models.PostAnswerModel;

import java.io.Serializable;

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

    /**
     * Setters exist only for some fields; useranswerall, audio_url, section_id, score and
     * finalcheck have none and change only through their public fields.
     */
    public void setPubdate(String pubdate) {
        this.pubdate = pubdate;
    }

    public void setSurveyid(String surveyid) {
        this.surveyid = surveyid;
    }

    public void setPanelistid(String panelistid) {
        this.panelistid = panelistid;
    }

    public void setQuestionid(String questionid) {
        this.questionid = questionid;
    }

    public void setRepeat_id(String repeat_id) {
        this.repeat_id = repeat_id;
    }

    public void setReal_task_id(String real_task_id) {
        this.real_task_id = real_task_id;
    }

    public void setPostAnswerModel(PostAnswerModel postAnswerModel) {
        this.postAnswerModel = postAnswerModel;
    }

    public void setUseranswer(String useranswer) {
        this.useranswer = useranswer;
    }
}
