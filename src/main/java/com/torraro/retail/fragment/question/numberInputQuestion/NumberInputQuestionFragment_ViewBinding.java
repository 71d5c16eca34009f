/*
 * Connects a NumberInputQuestionFragment to its inflated layout. The parent binding runs first.
 * Each view is then looked up by id and stored in the fragment's fields, and debounced click
 * listeners forward taps to the fragment's instruction, back and next handlers. Required lookups
 * throw when the view is absent from the layout. Optional lookups and the two button lookups leave
 * things unset instead, so the fragment has to null-check those fields.
 */
package com.torraro.retail.fragment.question.numberInputQuestion;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torraro.retail.R;
import com.torraro.retail.fragment.question.base.BaseQuestionFragment_ViewBinding;
import com.torraro.retail.fragment.question.custom.CustomTextView;
import com.torraro.retail.view.TextViewHTML;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class NumberInputQuestionFragment_ViewBinding extends BaseQuestionFragment_ViewBinding {
    /**
     * Kept so the binding keeps a reference to the fragment it filled in.
     */
    private NumberInputQuestionFragment target;
    /**
     * Holds the instruction image the click listener was attached to, so the binding keeps a
     * reference to it.
     */
    private View view7f0902dd;
    /**
     * Holds the back button only when the layout has one; it stays null otherwise.
     */
    private View view7f090093;
    private View view7f090092;

    @UiThread
    public NumberInputQuestionFragment_ViewBinding(final NumberInputQuestionFragment target, View source) {
        // Runs first so the fields declared in the base question fragment are filled in before
        // this subclass's fields.
        super(target, source);
        this.target = target;
        target.tvDescription = Utils.findRequiredViewAsType(source, R.id.txt_descrition, "field 'tvDescription'", HtmlTextView.class);
        target.llDescritionImages = Utils.findRequiredViewAsType(source, R.id.llDescritionImages, "field 'llDescritionImages'", LinearLayout.class);
        target.rv_content = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rv_content'", RecyclerView.class);
        target.txt_question = Utils.findRequiredViewAsType(source, R.id.txt_question, "field 'txt_question'", TextViewHTML.class);
        // Optional lookup: a layout without this id leaves the field null rather than failing.
        target.tvNumOfQuestions = Utils.findOptionalViewAsType(source, R.id.tvNumOfQuestions, "field 'tvNumOfQuestions'", TextView.class);
        target.pb_index_indicator = Utils.findOptionalViewAsType(source, R.id.pb_index_indicator, "field 'pb_index_indicator'", ProgressBar.class);
        // A single lookup serves both the field and the click handler, which is why the
        // description names both in any failure message.
        View view = Utils.findRequiredView(source, R.id.iv_instruction, "field 'iv_instruction' and method 'ivInstructionClick'");
        // Checks that the found view really is an ImageView before storing it, failing with the
        // field name if the type does not match.
        target.iv_instruction = Utils.castView(view, R.id.iv_instruction, "field 'iv_instruction'", ImageView.class);
        this.view7f0902dd = view;
        // The debouncing listener ignores further taps until the current one has been handled, so
        // a fast double tap calls ivInstructionClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.ivInstructionClick();
            }
        });
        target.ivDynamicDescription = Utils.findRequiredViewAsType(source, R.id.ivDynamicDescription, "field 'ivDynamicDescription'", ImageView.class);
        target.rv_indicator = Utils.findOptionalViewAsType(source, R.id.rv_indicator, "field 'rv_indicator'", RecyclerView.class);
        target.iv_pic_survey = Utils.findOptionalViewAsType(source, R.id.iv_pic_survey, "field 'iv_pic_survey'", ImageView.class);
        target.linearAttachments = Utils.findRequiredViewAsType(source, R.id.linearAttachments, "field 'linearAttachments'", LinearLayout.class);
        target.tv_tip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tv_tip'", CustomTextView.class);
        target.tvRemaining = Utils.findOptionalViewAsType(source, R.id.tvRemaining, "field 'tvRemaining'", TextView.class);
        target.flCopy = Utils.findOptionalViewAsType(source, R.id.fl_copy, "field 'flCopy'", FrameLayout.class);
        target.flAddNote = Utils.findOptionalViewAsType(source, R.id.fl_add_note, "field 'flAddNote'", FrameLayout.class);
        target.ivAddNote = Utils.findOptionalViewAsType(source, R.id.ivAddNote, "field 'ivAddNote'", ImageView.class);
        target.tvAddNote = Utils.findOptionalViewAsType(source, R.id.tvAddNote, "field 'tvAddNote'", TextView.class);
        // Uses a plain findViewById instead of a required lookup, so layouts without a back button
        // bind without error and simply get no listener.
        View view2 = source.findViewById(R.id.btn_back);
        if (view2 != null) {
            this.view7f090093 = view2;
            view2.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onBackClick();
                }
            });
        }
        // Same optional handling as the back button: onNextClick is wired only when btn_next
        // exists in this layout.
        View view3 = source.findViewById(R.id.btn_next);
        if (view3 != null) {
            this.view7f090092 = view3;
            view3.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onNextClick();
                }
            });
        }
    }
}
