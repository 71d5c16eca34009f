package com.torraro.retail.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torraro.retail.models.AnswerModel;
import com.torraro.retail.models.ItemOptionModel;
import com.torraro.retail.models.QuestionModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the question views. Like PhotoAttachmentView, the object itself is never attached:
 * callers place getView(), a vertical wrapper holding the question layout (getContainView()).
 * The title, image, category image and video texts are shown by the question fragment, so the
 * constructor only takes them for the subclasses' sake.
 */
@SuppressLint("ViewConstructor")
public class BaseQuestionView extends View {

    protected Activity mActivity;
    protected QuestionModel mQuestionModel;
    /**
     * The wrapper that callers add to their container. Subclasses look their views up in it.
     */
    protected View view;
    /**
     * Set by subclasses once a stored answer has been restored into the view.
     */
    protected boolean isHaveChoose;
    /**
     * The same wrapper as view, typed as the layout it is. The matrix views put their row swipe
     * listener on it, so a swipe anywhere over the question moves between rows.
     */
    protected LinearLayout linearQuestionAnswer;
    private View containView;

    public BaseQuestionView(Activity activity, int layoutId, String questionId, String questionTitle,
                            String questionImages, String categoryImage, String questionVideo,
                            QuestionModel questionModel) {
        super(activity);
        this.mActivity = activity;
        this.mQuestionModel = questionModel;

        LinearLayout wrapper = new LinearLayout(activity);
        wrapper.setOrientation(LinearLayout.VERTICAL);
        wrapper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Inflated against the wrapper so the layout keeps the margins written in its XML;
        // removeMargin drops them again.
        containView = LayoutInflater.from(activity).inflate(layoutId, wrapper, false);
        wrapper.addView(containView);
        this.view = wrapper;
        this.linearQuestionAnswer = wrapper;
    }

    public View getView() {
        return view;
    }

    /**
     * The inflated question layout inside getView().
     */
    public View getContainView() {
        return containView;
    }

    /**
     * Drops the outer margins of the question layout, for questions shown several to a page.
     */
    protected void removeMargin() {
        if (containView != null && containView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) containView.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            containView.setLayoutParams(params);
        }
    }

    /**
     * True when answerId belongs to one of the question's "other" options (others "2"), whose
     * answer carries a free-text comment.
     */
    public boolean isOtherComment(QuestionModel questionModel, String answerId) {
        if (questionModel == null || answerId == null) {
            return false;
        }
        for (Object item : questionModel.getLstAnswer()) {
            AnswerModel answer = (AnswerModel) item;
            if (answer != null && answerId.equals(answer.getAnswerId())) {
                return "2".equals(answer.getOthers());
            }
        }
        return false;
    }

    /**
     * The plain view holds no answer; subclasses that collect one override the three methods below.
     */
    public Object getAnswer() {
        return null;
    }

    public List<ItemOptionModel> getNoAnswer() {
        return new ArrayList<>();
    }

    public boolean isEmpty() {
        return true;
    }
}
