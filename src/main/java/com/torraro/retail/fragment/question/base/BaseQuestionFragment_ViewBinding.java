/*
 * Binds a question fragment's view fields to views looked up by resource id in a given hierarchy,
 * and later detaches them. The constructor stores each found view on the target. It also gives the
 * instruction image a debounced click handler that calls target.ivInstructionClick(). unbind() may
 * run only once after construction: it nulls each field the constructor set, drops the stored
 * target and removes the click listener, so the fragment keeps no view references afterwards.
 */
package com.torraro.retail.fragment.question.base;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torraro.retail.R;
import com.torraro.retail.fragment.question.custom.CustomTextView;
import com.torraro.retail.view.TextViewHTML;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class BaseQuestionFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled. unbind() sets it to null, and that null is how a
   * repeated unbind is detected.
   */
  private BaseQuestionFragment target;

  /**
   * Holds the instruction view only when it was found, so unbind() can remove exactly the listener
   * that was attached.
   */
  private View view7f0902dd;

  @UiThread
  public BaseQuestionFragment_ViewBinding(final BaseQuestionFragment target, View source) {
    this.target = target;

    View view;
    // Lookups are optional: a view missing from source leaves its field null instead of failing,
    // so layouts without some of these views still bind.
    target.video_container = Utils.findOptionalViewAsType(source, R.id.video_container, "field 'video_container'", LinearLayout.class);
    target.tv_youtube_action = Utils.findOptionalViewAsType(source, R.id.tv_youtube_action, "field 'tv_youtube_action'", CustomTextView.class);
    target.llSaleOutDate = Utils.findOptionalViewAsType(source, R.id.ll_sale_out_date, "field 'llSaleOutDate'", LinearLayout.class);
    target.tvSaleOutDate = Utils.findOptionalViewAsType(source, R.id.tv_sale_out_date, "field 'tvSaleOutDate'", TextView.class);
    // The instruction image is fetched as a raw View because the click listener needs it as well
    // as the typed field. When the id is absent the view is null, so the field is null and the
    // listener step is skipped.
    view = source.findViewById(R.id.iv_instruction);
    target.iv_instruction = Utils.castView(view, R.id.iv_instruction, "field 'iv_instruction'", ImageView.class);
    if (view != null) {
      view7f0902dd = view;
      // The debouncing listener guards against rapid repeated taps triggering ivInstructionClick
      // several times.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.ivInstructionClick();
        }
      });
    }
    target.tvDescription = Utils.findOptionalViewAsType(source, R.id.tv_description, "field 'tvDescription'", HtmlTextView.class);
    target.ivDynamicDescription = Utils.findOptionalViewAsType(source, R.id.iv_dynamic_description, "field 'ivDynamicDescription'", ImageView.class);
    target.llWebViewDescription = Utils.findOptionalViewAsType(source, R.id.ll_web_view_description, "field 'llWebViewDescription'", LinearLayout.class);
    target.llDescriptionImages = Utils.findOptionalViewAsType(source, R.id.ll_description_images, "field 'llDescriptionImages'", LinearLayout.class);
    target.txt_question = Utils.findOptionalViewAsType(source, R.id.txt_question, "field 'txt_question'", TextViewHTML.class);
    target.linearAttachments = Utils.findOptionalViewAsType(source, R.id.linearAttachments, "field 'linearAttachments'", LinearLayout.class);
    target.tv_tip = Utils.findOptionalViewAsType(source, R.id.tv_tip, "field 'tv_tip'", CustomTextView.class);
    target.iv_pic_survey = Utils.findOptionalViewAsType(source, R.id.iv_pic_survey, "field 'iv_pic_survey'", ImageView.class);
    target.flAddNote = Utils.findOptionalViewAsType(source, R.id.fl_add_note, "field 'flAddNote'", FrameLayout.class);
    target.ivAddNote = Utils.findOptionalViewAsType(source, R.id.iv_add_note, "field 'ivAddNote'", ImageView.class);
    target.tvAddNote = Utils.findOptionalViewAsType(source, R.id.tv_add_note, "field 'tvAddNote'", TextView.class);
    target.llTagFilter = Utils.findOptionalViewAsType(source, R.id.ll_tag_filter, "field 'llTagFilter'", LinearLayout.class);
    target.tvTagFilter = Utils.findOptionalViewAsType(source, R.id.tv_tag_filter, "field 'tvTagFilter'", TextView.class);
    // These two fields are plain Views, so no cast is needed and null is stored when the id is
    // missing.
    target.tagFilterLine = source.findViewById(R.id.tag_filter_line);
    target.ivSearchQuestion = Utils.findOptionalViewAsType(source, R.id.iv_search_question, "field 'ivSearchQuestion'", ImageView.class);
    target.viewSearchMargin = source.findViewById(R.id.view_margin);
    target.flContent = Utils.findOptionalViewAsType(source, R.id.fl_content, "field 'flContent'", FrameLayout.class);
    target.rootScrollView = Utils.findOptionalViewAsType(source, R.id.root_scroll_view, "field 'rootScrollView'", NestedScrollView.class);
    target.flClose = Utils.findOptionalViewAsType(source, R.id.fl_close, "field 'flClose'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    BaseQuestionFragment target = this.target;
    // A second unbind() fails loudly rather than silently clearing an already cleared fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so any later unbind() call hits the check above.
    this.target = null;

    target.video_container = null;
    target.tv_youtube_action = null;
    target.llSaleOutDate = null;
    target.tvSaleOutDate = null;
    target.iv_instruction = null;
    target.tvDescription = null;
    target.ivDynamicDescription = null;
    target.llWebViewDescription = null;
    target.llDescriptionImages = null;
    target.txt_question = null;
    target.linearAttachments = null;
    target.tv_tip = null;
    target.iv_pic_survey = null;
    target.flAddNote = null;
    target.ivAddNote = null;
    target.tvAddNote = null;
    target.llTagFilter = null;
    target.tvTagFilter = null;
    target.tagFilterLine = null;
    target.ivSearchQuestion = null;
    target.viewSearchMargin = null;
    target.flContent = null;
    target.rootScrollView = null;
    target.flClose = null;

    // Covers layouts without the instruction image, where no listener was ever set and the stored
    // view is null.
    if (view7f0902dd != null) {
      view7f0902dd.setOnClickListener(null);
      view7f0902dd = null;
    }
  }
}
