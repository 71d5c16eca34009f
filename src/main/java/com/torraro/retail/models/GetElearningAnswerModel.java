package com.torraro.retail.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of /RetailElearning/GetElearningAnswers: the answered questions, replayed one by one.
 */
public class GetElearningAnswerModel implements Serializable {
    @SerializedName("questions")
    public List<GetElearningAnswerQuestionModel> questions;
}
