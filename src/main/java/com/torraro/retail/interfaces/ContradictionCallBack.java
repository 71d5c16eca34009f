package com.torraro.retail.interfaces;

import com.torraro.retail.models.PostAnswerModel;

/**
 * Called when the user chooses to keep an answer that contradicts an earlier one.
 */
public interface ContradictionCallBack {
    void onContinue(PostAnswerModel postAnswerModel);
}
