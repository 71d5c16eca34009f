package com.torraro.retail.models.parser;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * E-learning result after the last answer: status "1" means passed. user_score is the score
 * reached and remain_score the passing score shown beside it.
 */
public class GetResultModel implements Serializable {
    @SerializedName("status")
    public String status;

    @SerializedName("user_score")
    public String user_score;

    @SerializedName("remain_score")
    public String remain_score;
}
