/*
 * Fills the summary fragment's amount fields, order list, counter, progress bar and indicator list
 * after the base binding has run. It wires the back and next buttons to onBackClick and
 * onNextClick through debounced listeners. Every lookup is required, so the summary layout must
 * contain all of these ids or binding throws.
 */
package com.torraro.retail.fragment.question.summaryQuestion;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torraro.retail.R;
import com.torraro.retail.fragment.question.base.BaseQuestionFragment_ViewBinding;

public class SummaryQuestionFragment_ViewBinding extends BaseQuestionFragment_ViewBinding {
    private SummaryQuestionFragment target;
    private View view7f090093;
    private View view7f090092;

    @UiThread
    public SummaryQuestionFragment_ViewBinding(final SummaryQuestionFragment target, View source) {
        // The parent binding fills the base fragment's fields before this class adds its own.
        super(target, source);
        this.target = target;
        target.et_cash = Utils.findRequiredViewAsType(source, R.id.et_cash, "field 'et_cash'", TextView.class);
        target.et_voucher = Utils.findRequiredViewAsType(source, R.id.et_voucher, "field 'et_voucher'", TextView.class);
        target.et_total = Utils.findRequiredViewAsType(source, R.id.et_total, "field 'et_total'", TextView.class);
        target.et_gap = Utils.findRequiredViewAsType(source, R.id.et_gap, "field 'et_gap'", TextView.class);
        target.rv_order = Utils.findRequiredViewAsType(source, R.id.rv_order, "field 'rv_order'", RecyclerView.class);
        // Required here, so initView can write the "index / total" text without a null check.
        target.tvNumOfQuestions = Utils.findRequiredViewAsType(source, R.id.tvNumOfQuestions, "field 'tvNumOfQuestions'", TextView.class);
        target.pb_index_indicator = Utils.findRequiredViewAsType(source, R.id.pb_index_indicator, "field 'pb_index_indicator'", ProgressBar.class);
        // Required as well, which guarantees a non-null list for setQuestionIndicatorData in
        // initView.
        target.rv_indicator = Utils.findRequiredViewAsType(source, R.id.rv_indicator, "field 'rv_indicator'", RecyclerView.class);
        // The back button is required in this layout, unlike the optional back button in the
        // number-input binding.
        View view = Utils.findRequiredView(source, R.id.btn_back, "method 'onBackClick'");
        this.view7f090093 = view;
        // Debouncing ignores a second tap until the first has been handled, so saveData and
        // goBackQuestion run once per press.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackClick();
            }
        });
        // The next button is also required. Its listener calls onNextClick, which builds and
        // submits the response.
        View view2 = Utils.findRequiredView(source, R.id.btn_next, "method 'onNextClick'");
        this.view7f090092 = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNextClick();
            }
        });
    }
}
