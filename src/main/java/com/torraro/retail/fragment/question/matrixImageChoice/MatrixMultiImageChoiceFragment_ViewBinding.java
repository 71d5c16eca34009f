/*
 * Connects a MatrixMultiImageChoiceFragment to the views of its inflated layout and wires its
 * click handlers, then undoes all of it on unbind. The constructor lets the base binding run
 * first, then looks up each view by id and stores it in a fragment field. Optional lookups leave a
 * field null when the layout lacks that id, while required lookups fail at once. The three click
 * targets are kept in fields so unbind can detach their listeners before clearing the fragment's
 * fields and passing on to the base class.
 */
package com.torraro.retail.fragment.question.matrixImageChoice;

import android.view.View;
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

public class MatrixMultiImageChoiceFragment_ViewBinding extends BaseQuestionFragment_ViewBinding {
  /**
   * Fragment whose fields this binding fills; set to null by unbind, which is how a second unbind
   * call is detected.
   */
  private MatrixMultiImageChoiceFragment target;

  /**
   * Kept only so unbind can remove the click listener set on the instruction image.
   */
  private View ivInstructionView;

  /**
   * Set only when the layout contains the back button; otherwise it stays null and unbind skips
   * it.
   */
  private View backButtonView;

  private View nextButtonView;

  @UiThread
  public MatrixMultiImageChoiceFragment_ViewBinding(MatrixMultiImageChoiceFragment target, View source) {
    // The base binding runs first, so the shared base-class fields are bound before this
    // subclass's own fields.
    super(target, source);

    this.target = target;

    // These four lookups are optional, so each field is null when its id is absent from the
    // layout, and the fragment must check for that.
    target.iv_pic_survey = Utils.findOptionalViewAsType(source, R.id.iv_pic_survey, "field 'iv_pic_survey'", ImageView.class);
    target.tvNumOfQuestions = Utils.findOptionalViewAsType(source, R.id.tv_num_of_questions, "field 'tvNumOfQuestions'", TextView.class);
    target.pb_index_indicator = Utils.findOptionalViewAsType(source, R.id.pb_index_indicator, "field 'pb_index_indicator'", ProgressBar.class);
    target.rv_indicator = Utils.findOptionalViewAsType(source, R.id.rv_indicator, "field 'rv_indicator'", RecyclerView.class);
    // The instruction image is both a field and a click target, so it is looked up once as a plain
    // View, then cast, and that same reference is kept for unbinding.
    View view2 = Utils.findRequiredView(source, R.id.iv_instruction, "field 'iv_instruction' and method 'ivInstructionClick'");
    target.iv_instruction = Utils.castView(view2, R.id.iv_instruction, "field 'iv_instruction'", ImageView.class);
    ivInstructionView = view2;
    // The debouncing listener ignores taps that follow too closely after an accepted one, so a
    // quick double tap calls ivInstructionClick only once.
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ivInstructionClick();
      }
    });
    // Required lookups throw when the id is missing, and the quoted field name goes into the error
    // message.
    target.ivDynamicDescription = Utils.findRequiredViewAsType(source, R.id.iv_dynamic_description, "field 'ivDynamicDescription'", ImageView.class);
    target.txt_question = Utils.findRequiredViewAsType(source, R.id.txt_question, "field 'txt_question'", TextViewHTML.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ContentWrappingViewPager.class);
    target.rv_items = Utils.findRequiredViewAsType(source, R.id.rv_items, "field 'rv_items'", RecyclerView.class);
    target.linearAttachments = Utils.findRequiredViewAsType(source, R.id.linearAttachments, "field 'linearAttachments'", LinearLayout.class);
    target.tv_tip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tv_tip'", CustomTextView.class);
    // A plain lookup with no cast check; the field is null when the layout has no such view.
    target.prevAnswerNote = source.findViewById(R.id.tv_prev_answer_note);
    // The back and next buttons are optional. A listener is attached, and the view remembered,
    // only when the button exists.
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
    MatrixMultiImageChoiceFragment target = this.target;
    // A second unbind on the same binding throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field means the fragment keeps no references into the discarded view
    // hierarchy.
    target.iv_pic_survey = null;
    target.tvNumOfQuestions = null;
    target.pb_index_indicator = null;
    target.rv_indicator = null;
    target.iv_instruction = null;
    target.ivDynamicDescription = null;
    target.txt_question = null;
    target.viewPager = null;
    target.rv_items = null;
    target.linearAttachments = null;
    target.tv_tip = null;
    target.prevAnswerNote = null;

    // No null check is needed here because the constructor's required lookup guarantees this view
    // was set, unlike the back and next buttons.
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

    // The base binding is cleared last, after this class's own fields and listeners.
    super.unbind();
  }
}
