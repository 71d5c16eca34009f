/*
 * Single-method callback that receives a list of AnswerModel items together with an int index.
 */
package com.torraro.retail.interfaces;

import com.torraro.retail.models.AnswerModel;

import java.util.List;

public interface CustomerMultiChoiceListener {
    void setAnswerOption(List<AnswerModel> list, int index);
}
