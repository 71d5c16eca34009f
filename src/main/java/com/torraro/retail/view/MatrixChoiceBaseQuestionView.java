/*
 * Abstract base that adds to BaseQuestionView the methods a matrix question view must supply: the
 * option list, the row list, showing one row by position, collecting the chosen cells as answer
 * models and reporting an unanswered row's index. Its constructor only forwards its arguments,
 * including the layout id, to the parent.
 */
package com.torraro.retail.view;

import android.app.Activity;

import com.torraro.retail.models.ItemOptionMatrixSingleChoiceModel;
import com.torraro.retail.models.ItemOptionModel;
import com.torraro.retail.models.QuestionModel;

import java.util.List;

public abstract class MatrixChoiceBaseQuestionView extends BaseQuestionView {

    public MatrixChoiceBaseQuestionView(Activity activity, int layoutId, String title, String subtitle, String description, String note, String number, QuestionModel questionModel) {
        super(activity, layoutId, title, subtitle, description, note, number, questionModel);
    }

    public abstract List<ItemOptionModel> getLstItemOptions();

    public abstract List<ItemOptionModel> getLstItemRows();

    public abstract void showQuestion(int position, boolean isScroll, boolean isLeft);

    public abstract List<ItemOptionMatrixSingleChoiceModel> getAnswer();

    public abstract int getUnAnswerQuestionIndex();
}
