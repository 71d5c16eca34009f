/*
 * Connects ElearningFailedFragment to its inflated view the way ButterKnife bindings do. The
 * constructor looks up each required view, fills the fragment's three view fields and attaches
 * debouncing listeners that call its four click handlers. unbind releases all of these once, and a
 * second call throws IllegalStateException.
 */
package com.torraro.retail.fragment.elearning;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torraro.retail.R;

public class ElearningFailedFragment_ViewBinding implements Unbinder {

    private ElearningFailedFragment target;

    private View btnRetakeView;
    private View btnViewAnswerView;
    private View btnDoTaskView;
    private View btnNextSurveyView;

    /**
     * Utils.findRequiredView throws when an id is missing from source, so the layout must contain
     * all six ids. btn_next_survey is both a field and a click target, so it is looked up once,
     * cast for the field and kept for its listener.
     */
    @UiThread
    public ElearningFailedFragment_ViewBinding(final ElearningFailedFragment target, View source) {
        this.target = target;

        View view;

        target.tv_your_score = Utils.findRequiredViewAsType(source, R.id.tv_your_score, "field 'tv_your_score'", TextView.class);
        target.tv_passing_score = Utils.findRequiredViewAsType(source, R.id.tv_passing_score, "field 'tv_passing_score'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_next_survey, "field 'btn_next_survey' and method 'btnNextSurveyClicked'");
        target.btn_next_survey = Utils.castView(view, R.id.btn_next_survey, "field 'btn_next_survey'", Button.class);
        btnNextSurveyView = view;
        // DebouncingOnClickListener ignores clicks that arrive right after one it has handled, so
        // a quick double tap does not run a handler twice.
        btnNextSurveyView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnNextSurveyClicked();
            }
        });

        btnViewAnswerView = Utils.findRequiredView(source, R.id.btn_view_answer, "method 'btnViewAnswerClicked'");
        btnViewAnswerView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnViewAnswerClicked();
            }
        });

        btnRetakeView = Utils.findRequiredView(source, R.id.btn_retake, "method 'btnRetakeClicked'");
        btnRetakeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnRetakeClicked();
            }
        });

        btnDoTaskView = Utils.findRequiredView(source, R.id.btn_do_task, "method 'btnDoTaskClicked'");
        btnDoTaskView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnDoTaskClicked();
            }
        });
    }

    @Override
    public void unbind() {
        ElearningFailedFragment target = this.target;
        // Clearing target marks the binding as released, which is why a repeated unbind reaches
        // this exception.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_your_score = null;
        target.tv_passing_score = null;
        target.btn_next_survey = null;

        // The listeners are removed as well, because each anonymous listener references the
        // fragment through target.
        btnNextSurveyView.setOnClickListener(null);
        btnNextSurveyView = null;
        btnViewAnswerView.setOnClickListener(null);
        btnViewAnswerView = null;
        btnRetakeView.setOnClickListener(null);
        btnRetakeView = null;
        btnDoTaskView.setOnClickListener(null);
        btnDoTaskView = null;
    }
}
