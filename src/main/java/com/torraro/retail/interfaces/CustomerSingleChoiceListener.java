/*
 * Single-method callback that receives an AnswerModel list and an int index, the same shape as the
 * multi-choice callback.
 */
package com.torraro.retail.interfaces;

import com.torraro.retail.models.AnswerModel;

import java.util.List;

public interface CustomerSingleChoiceListener {
    void setAnswerOption(List<AnswerModel> answerModels, int index);
}
