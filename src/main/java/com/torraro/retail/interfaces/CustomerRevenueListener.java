/*
 * Single-method callback that receives an int position and a list of AnswerModel items.
 */
package com.torraro.retail.interfaces;

import com.torraro.retail.models.AnswerModel;

import java.util.List;

public interface CustomerRevenueListener {
    void onValueChange(int position, List<AnswerModel> questionItems);
}
