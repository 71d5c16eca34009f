/*
 * Fills an image-based yes/no question holder with its views and clears them again on unbind.
 * Category and price labels, the number, price and free-text inputs, a three-state yes/no toggle
 * and a finished icon must be present. Previous-value labels, message, keyword, thumbnail, copy
 * and delete views may be missing from a layout. unbind nulls all twenty fields so the holder no
 * longer keeps the row's views, and it throws if called twice.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torraro.retail.R;
import com.torraro.retail.fragment.question.custom.CustomEditText;
import com.torraro.retail.view.AutofitTextView;
import com.torraro.retail.view.CustomToggleView3State;
import com.torraro.retail.view.TextViewHTML;

public class RVAdapterYesNoQuestion$ImageBaseHolder_ViewBinding implements Unbinder {
  private RVAdapterYesNoQuestion.ImageBaseHolder target;

  @UiThread
  public RVAdapterYesNoQuestion$ImageBaseHolder_ViewBinding(RVAdapterYesNoQuestion.ImageBaseHolder target,
      View source) {
    this.target = target;

    // The seven lookups through imgFinished are required: a missing id or a view of another class
    // throws IllegalStateException naming the field.
    target.tv_category = Utils.findRequiredViewAsType(source, R.id.tv_category, "field 'tv_category'", TextView.class);
    target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
    target.et_number = Utils.findRequiredViewAsType(source, R.id.et_number, "field 'et_number'", EditText.class);
    // The view with this id must be a CustomToggleView3State; a plain view fails the type check.
    target.ctv_yes_no = Utils.findRequiredViewAsType(source, R.id.ctv_yes_no, "field 'ctv_yes_no'", CustomToggleView3State.class);
    target.et_price = Utils.findRequiredViewAsType(source, R.id.et_price, "field 'et_price'", EditText.class);
    // The free-text field must be the CustomEditText subclass, not just any EditText.
    target.et_free_text = Utils.findRequiredViewAsType(source, R.id.et_free_text, "field 'et_free_text'", CustomEditText.class);
    target.imgFinished = Utils.findRequiredViewAsType(source, R.id.imgFinished, "field 'imgFinished'", ImageView.class);
    // From here on, every lookup except marginView is optional and leaves its field null when the
    // layout lacks the id, so binding code has to null-check these fields.
    target.iv_delete = Utils.findOptionalViewAsType(source, R.id.iv_delete, "field 'iv_delete'", ImageView.class);
    target.llThumbnail = Utils.findOptionalViewAsType(source, R.id.llThumbnail, "field 'llThumbnail'", LinearLayout.class);
    // Uses findViewById directly, so there is neither a type check nor an error; the field is null
    // when the id is absent.
    target.marginView = source.findViewById(R.id.margin_view_bottom);
    target.flDynamicMessage = Utils.findOptionalViewAsType(source, R.id.flDynamicMessage, "field 'flDynamicMessage'", FrameLayout.class);
    target.tvDynamicMessage = Utils.findOptionalViewAsType(source, R.id.tvDynamicMessage, "field 'tvDynamicMessage'", TextViewHTML.class);
    target.llDynamicMessage = Utils.findOptionalViewAsType(source, R.id.llDynamicMessage, "field 'llDynamicMessage'", LinearLayout.class);
    target.tvKeywords = Utils.findOptionalViewAsType(source, R.id.tvKeywords, "field 'tvKeywords'", TextViewHTML.class);
    target.tvOthers = Utils.findOptionalViewAsType(source, R.id.tvOthers, "field 'tvOthers'", TextViewHTML.class);
    // The previous-value labels are expected as AutofitTextView, while tvPrevComment below is a
    // plain TextView.
    target.tvPrevNumber = Utils.findOptionalViewAsType(source, R.id.tvPrevNumber, "field 'tvPrevNumber'", AutofitTextView.class);
    target.tvDynamicMessageOption = Utils.findOptionalViewAsType(source, R.id.tvDynamicMessageOption, "field 'tvDynamicMessageOption'", AutofitTextView.class);
    target.tvPrevPrice = Utils.findOptionalViewAsType(source, R.id.tvPrevPrice, "field 'tvPrevPrice'", AutofitTextView.class);
    target.tvPrevComment = Utils.findOptionalViewAsType(source, R.id.tvPrevComment, "field 'tvPrevComment'", TextView.class);
    target.flCopy = Utils.findOptionalViewAsType(source, R.id.flCopy, "field 'flCopy'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterYesNoQuestion.ImageBaseHolder target = this.target;
    // Nulling target before clearing the fields makes a second call throw rather than succeed
    // quietly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_category = null;
    target.tv_price = null;
    target.et_number = null;
    target.ctv_yes_no = null;
    target.et_price = null;
    target.et_free_text = null;
    target.imgFinished = null;
    target.iv_delete = null;
    target.llThumbnail = null;
    target.marginView = null;
    target.flDynamicMessage = null;
    target.tvDynamicMessage = null;
    target.llDynamicMessage = null;
    target.tvKeywords = null;
    target.tvOthers = null;
    target.tvPrevNumber = null;
    target.tvDynamicMessageOption = null;
    target.tvPrevPrice = null;
    target.tvPrevComment = null;
    target.flCopy = null;
  }
}
