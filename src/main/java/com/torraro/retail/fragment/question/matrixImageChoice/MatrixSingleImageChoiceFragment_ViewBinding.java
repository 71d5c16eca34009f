/*
 * Connects a MatrixSingleImageChoiceFragment to the views of its layout and wires its click
 * handlers, and unbind reverses every step. After the base binding runs, each view is looked up by
 * id and stored in a fragment field. Optional lookups, such as the add-note frame and the question
 * box, yield null when absent. Required lookups, such as the video action text, fail immediately.
 * The instruction image always gets a listener, while the back and next buttons get one only when
 * the layout has them. Their views are stored so unbind can detach the listeners before clearing
 * fields and calling the base unbind.
 */
package com.torraro.retail.fragment.question.matrixImageChoice;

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
import com.torraro.retail.fragment.question.custom.ContentWrappingViewPager;
import com.torraro.retail.fragment.question.custom.CustomTextView;
import com.torraro.retail.view.TextViewHTML;

public class MatrixSingleImageChoiceFragment_ViewBinding extends BaseQuestionFragment_ViewBinding {
  /**
   * Fragment being bound; set to null by unbind, so a repeated unbind is detected.
   */
  private MatrixSingleImageChoiceFragment target;

  /**
   * Reference kept only so unbind can detach the instruction image's click listener.
   */
  private View ivInstructionView;

  /**
   * Non-null only when the layout provided a back button.
   */
  private View backButtonView;

  private View nextButtonView;

  @UiThread
  public MatrixSingleImageChoiceFragment_ViewBinding(MatrixSingleImageChoiceFragment target, View source) {
    // The base binding must run first so the inherited fields are bound before this subclass's
    // own.
    super(target, source);

    this.target = target;

    // Optional lookup: the field stays null when this layout has no such id.
    target.iv_pic_survey = Utils.findOptionalViewAsType(source, R.id.iv_pic_survey, "field 'iv_pic_survey'", ImageView.class);
    target.rv_items = Utils.findRequiredViewAsType(source, R.id.rv_items, "field 'rv_items'", RecyclerView.class);
    // Found once as a View because it serves both as a field and as a click target; the same
    // reference is cast for the field and stored for unbinding.
    View view2 = Utils.findRequiredView(source, R.id.iv_instruction, "field 'iv_instruction' and method 'ivInstructionClick'");
    target.iv_instruction = Utils.castView(view2, R.id.iv_instruction, "field 'iv_instruction'", ImageView.class);
    ivInstructionView = view2;
    // The debouncing listener ignores taps that come too soon after an accepted one, so repeated
    // quick taps trigger ivInstructionClick only once.
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ivInstructionClick();
      }
    });
    target.ivDynamicDescription = Utils.findRequiredViewAsType(source, R.id.iv_dynamic_description, "field 'ivDynamicDescription'", ImageView.class);
    // Optional like the picture, indicator and question-box fields, so the fragment has to handle
    // null for each of them.
    target.flAddNote = Utils.findOptionalViewAsType(source, R.id.fl_add_note, "field 'flAddNote'", FrameLayout.class);
    target.txt_question = Utils.findRequiredViewAsType(source, R.id.txt_question, "field 'txt_question'", TextViewHTML.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ContentWrappingViewPager.class);
    target.linearAttachments = Utils.findRequiredViewAsType(source, R.id.linearAttachments, "field 'linearAttachments'", LinearLayout.class);
    target.box_question = Utils.findOptionalViewAsType(source, R.id.box_question, "field 'box_question'", LinearLayout.class);
    target.tv_tip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tv_tip'", CustomTextView.class);
    target.tvNumOfQuestions = Utils.findOptionalViewAsType(source, R.id.tv_num_of_questions, "field 'tvNumOfQuestions'", TextView.class);
    // Required lookups throw when the id is missing, naming the field in the message.
    target.tv_youtube_action = Utils.findRequiredViewAsType(source, R.id.tv_youtube_action, "field 'tv_youtube_action'", TextView.class);
    target.pb_index_indicator = Utils.findOptionalViewAsType(source, R.id.pb_index_indicator, "field 'pb_index_indicator'", ProgressBar.class);
    target.rv_indicator = Utils.findOptionalViewAsType(source, R.id.rv_indicator, "field 'rv_indicator'", RecyclerView.class);
    // Unchecked lookup; null when the layout lacks the view.
    target.prevAnswerNote = source.findViewById(R.id.tv_prev_answer_note);
    // Navigation buttons are optional, so each one is wired and remembered only when it is found.
    View backView = source.findViewById(R.id.btn_go_previous);
    if (backView != null) {
      backButtonView = backView;
      backView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onBackClick();
        }
      });
    }
    View nextView = source.findViewById(R.id.btn_go_next);
    if (nextView != null) {
      nextButtonView = nextView;
      nextView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onNextClick();
        }
      });
    }
  }

  @Override
  public void unbind() {
    MatrixSingleImageChoiceFragment target = this.target;
    // Calling unbind twice throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound field is nulled so the fragment keeps no references into the old view hierarchy.
    target.iv_pic_survey = null;
    target.rv_items = null;
    target.iv_instruction = null;
    target.ivDynamicDescription = null;
    target.flAddNote = null;
    target.txt_question = null;
    target.viewPager = null;
    target.linearAttachments = null;
    target.box_question = null;
    target.tv_tip = null;
    target.tvNumOfQuestions = null;
    target.tv_youtube_action = null;
    target.pb_index_indicator = null;
    target.rv_indicator = null;
    target.prevAnswerNote = null;

    // The constructor's required lookup always sets this view, so unlike the navigation buttons it
    // needs no null check.
    ivInstructionView.setOnClickListener(null);
    ivInstructionView = null;
    if (backButtonView != null) {
      backButtonView.setOnClickListener(null);
      backButtonView = null;
    }
    if (nextButtonView != null) {
      nextButtonView.setOnClickListener(null);
      nextButtonView = null;
    }

    // The base class is cleared last, once this class's fields and listeners are gone.
    super.unbind();
  }
}
