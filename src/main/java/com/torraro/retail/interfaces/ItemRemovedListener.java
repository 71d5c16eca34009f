package com.torraro.retail.interfaces;

import com.torraro.retail.models.AnswerModel;

/**
 * Single-method callback that passes one AnswerModel to its implementer.
 */
public interface ItemRemovedListener {
    void onRemoved(AnswerModel answerModel);
}
