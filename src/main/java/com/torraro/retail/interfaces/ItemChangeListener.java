package com.torraro.retail.interfaces;

import com.torraro.retail.models.AnswerModel;

/**
 * Told which answer row changed: the page or group it is on, its position there and the row.
 */
public interface ItemChangeListener {
    void onItemChange(int page, int position, AnswerModel model);
}
