/*
 * Connects the fields and click handlers of YesNoQuestionTabFragment to views in its layout, after
 * BaseQuestionFragment_ViewBinding has bound the inherited ones. Most lookups are optional and
 * leave the field null when the layout lacks that id; iv_pic_survey is the only required one and
 * throws if it is absent. Clicks on iv_instruction, btn_back and btn_next call ivInstructionClick,
 * onBackClick and onNextClick on the target. unbind nulls every field, removes those listeners,
 * then lets the base binding clear its own part.
 */
package com.torraro.retail.fragment.question.yesNoQuestion;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torraro.retail.R;
import com.torraro.retail.fragment.question.base.BaseQuestionFragment_ViewBinding;
import com.torraro.retail.view.TextViewHTML;
import com.viewpagerindicator.CirclePageIndicator;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class YesNoQuestionTabFragment_ViewBinding extends BaseQuestionFragment_ViewBinding {
  private YesNoQuestionTabFragment target;

  /**
   * Kept so unbind can remove the listener from iv_instruction.
   */
  private View view7f0902dd;

  /**
   * The btn_back view, kept only so its listener can be removed.
   */
  private View view7f090093;

  /**
   * The btn_next view, kept only so its listener can be removed.
   */
  private View view7f090092;

  @UiThread
  public YesNoQuestionTabFragment_ViewBinding(final YesNoQuestionTabFragment target, View source) {
    // The base binding runs first, so inherited fields are already set before these lookups.
    super(target, source);

    this.target = target;

    View view;
    // Optional lookup: a layout without view_pager leaves viewPager null instead of throwing.
    target.viewPager = Utils.findOptionalViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.txt_question = Utils.findOptionalViewAsType(source, R.id.tvTitle, "field 'txt_question'", TextViewHTML.class);
    target.tvNumOfQuestions = Utils.findOptionalViewAsType(source, R.id.tvNumOfQuestions, "field 'tvNumOfQuestions'", TextView.class);
    target.pb_index_indicator = Utils.findOptionalViewAsType(source, R.id.pb_index_Indicator, "field 'pb_index_indicator'", ProgressBar.class);
    target.rv_indicator = Utils.findOptionalViewAsType(source, R.id.rv_indicator, "field 'rv_indicator'", RecyclerView.class);
    target.indicator = Utils.findOptionalViewAsType(source, R.id.indicator, "field 'indicator'", CirclePageIndicator.class);
    // Looked up by hand because the same view receives both a field and a click listener; castView
    // passes a null view through.
    view = source.findViewById(R.id.iv_instruction);
    target.iv_instruction = Utils.castView(view, R.id.iv_instruction, "field 'iv_instruction'", ImageView.class);
    // The listener is attached only when the layout has the view.
    if (view != null) {
      view7f0902dd = view;
      // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap calls the
      // handler once.
      view7f0902dd.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.ivInstructionClick();
        }
      });
    }
    // Required lookup: a layout without iv_pic_survey makes this constructor throw.
    target.iv_pic_survey = Utils.findRequiredViewAsType(source, R.id.iv_pic_survey, "field 'iv_pic_survey'", ImageView.class);
    target.tvDescription = Utils.findOptionalViewAsType(source, R.id.tvDescription, "field 'tvDescription'", HtmlTextView.class);
    target.ivDynamicDescription = Utils.findOptionalViewAsType(source, R.id.ivDynamicDescription, "field 'ivDynamicDescription'", ImageView.class);
    target.llDescriptionImages = Utils.findOptionalViewAsType(source, R.id.llDescriptionImages, "field 'llDescriptionImages'", LinearLayout.class);
    target.viewPager1 = Utils.findOptionalViewAsType(source, R.id.view_pager1, "field 'viewPager1'", ViewPager.class);
    target.indicator1 = Utils.findOptionalViewAsType(source, R.id.indicator1, "field 'indicator1'", CirclePageIndicator.class);
    target.ll_question_description = Utils.findOptionalViewAsType(source, R.id.ll_question_description, "field 'll_question_description'", LinearLayout.class);
    target.ll_view_pager = Utils.findOptionalViewAsType(source, R.id.ll_view_pager, "field 'll_view_pager'", LinearLayout.class);
    target.flAddNote = Utils.findOptionalViewAsType(source, R.id.flAddNote, "field 'flAddNote'", FrameLayout.class);
    target.llSearch = Utils.findOptionalViewAsType(source, R.id.llSearch, "field 'llSearch'", LinearLayout.class);
    target.searchView = Utils.findOptionalViewAsType(source, R.id.searchView, "field 'searchView'", SearchView.class);
    // btn_back gets no field, only a click handler.
    view = source.findViewById(R.id.btn_back);
    if (view != null) {
      view7f090093 = view;
      view7f090093.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onBackClick();
        }
      });
    }
    // btn_next, like btn_back, is bound only for its click.
    view = source.findViewById(R.id.btn_next);
    if (view != null) {
      view7f090092 = view;
      view7f090092.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onNextClick();
        }
      });
    }
  }

  @Override
  public void unbind() {
    YesNoQuestionTabFragment target = this.target;
    // Guards against a second unbind on this binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.txt_question = null;
    target.tvNumOfQuestions = null;
    target.pb_index_indicator = null;
    target.rv_indicator = null;
    target.indicator = null;
    target.iv_instruction = null;
    target.iv_pic_survey = null;
    target.tvDescription = null;
    target.ivDynamicDescription = null;
    target.llDescriptionImages = null;
    target.viewPager1 = null;
    target.indicator1 = null;
    target.ll_question_description = null;
    target.ll_view_pager = null;
    target.flAddNote = null;
    target.llSearch = null;
    target.searchView = null;

    // Removing listeners stops the views from keeping the fragment reachable through the handlers.
    if (view7f0902dd != null) {
      view7f0902dd.setOnClickListener(null);
      view7f0902dd = null;
    }
    if (view7f090093 != null) {
      view7f090093.setOnClickListener(null);
      view7f090093 = null;
    }
    if (view7f090092 != null) {
      view7f090092.setOnClickListener(null);
      view7f090092 = null;
    }

    // The base binding is cleared last, after this class's fields and listeners.
    super.unbind();
  }
}
