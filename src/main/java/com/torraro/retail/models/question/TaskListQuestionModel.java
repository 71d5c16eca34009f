/*
 * Holds a task-list question payload mapped by Gson, with the questions kept as one string and
 * consolidated surveys as a nested ConsolidateResult.
 */
package com.torraro.retail.models.question;

import com.torraro.retail.models.consolidate.ConsolidateResult;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TaskListQuestionModel implements Serializable {
    /**
     * questions stays a raw string here, so any structure inside it must be parsed by the caller.
     */
    @SerializedName("questions")
    public String questions;
    @SerializedName("surveyid")
    public String surveyid;
    @SerializedName("panelistid")
    public String panelistid;
    @SerializedName("updated_date")
    public String updated_date;

    @SerializedName("unsupport")
    public String unsupport;
    @SerializedName("ask_for_checkout")
    public String ask_for_checkout;

    @SerializedName("consolidate_surveys")
    public ConsolidateResult consolidateSurvey;
}
