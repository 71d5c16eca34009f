package com.torraro.retail.models;

import java.io.Serializable;

/**
 * One cell of a matrix choice question as read back from the view: id is the row, answer the
 * chosen option, content the "other" text typed for it and matrixContent the option's text.
 */
public class ItemOptionMatrixSingleChoiceModel implements Serializable {
    private String id;
    private String answer;
    private String answerContent;
    private String mandatory;
    private String otherComment;

    public String content;
    public String matrixContent;
    /**
     * Score of the chosen option as text; AuditHelper.getScore sums the numeric ones.
     */
    public String score;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setAnswerContent(String answerContent) {
        this.answerContent = answerContent;
    }

    /**
     * "1" when the option needs its other text; null unless set for a checked comment option.
     */
    public String getMandatory() {
        return mandatory;
    }

    public void setMandatory(String mandatory) {
        this.mandatory = mandatory;
    }

    public void setOtherComment(String otherComment) {
        this.otherComment = otherComment;
    }
}
