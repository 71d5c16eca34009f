package com.torraro.retail.view;

import android.app.Activity;

import com.torraro.retail.models.ItemOptionModel;
import com.torraro.retail.models.QuestionModel;

import java.util.List;

/**
 * Base for choice questions that pick one option from lstItemOptions. Subclasses report the chosen
 * option's id and content and the free-text comments of "other" options.
 */
public abstract class ChoiceBaseQuestionView extends BaseQuestionView {

    protected List lstItemOptions;
    /**
     * The answer value being built; subclasses start it as "".
     */
    protected String answer;

    public ChoiceBaseQuestionView(Activity activity, int layoutId, String questionId, String questionTitle,
                                  String questionImages, String categoryImage, String questionVideo,
                                  QuestionModel questionModel) {
        super(activity, layoutId, questionId, questionTitle, questionImages, categoryImage, questionVideo, questionModel);
    }

    public abstract List<ItemOptionModel> getLstItemOptions();

    public abstract String getAnswerId();

    public abstract String getAnswerContent();

    public abstract List<String> getOtherComment();
}
