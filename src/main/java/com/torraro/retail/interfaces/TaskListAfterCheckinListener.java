package com.torraro.retail.interfaces;

import com.torraro.retail.models.QuestionModel;

import java.util.ArrayList;

/**
 * Single-method callback that hands its implementer an ArrayList of QuestionModel items.
 */
public interface TaskListAfterCheckinListener {
    void onChosen(ArrayList<QuestionModel> taskChosen);
}
