/*
 * Looks up the views of a flexible yes/no row inside a root view and stores them in the holder's
 * fields, then clears those fields on unbind. The constructor fills every field before the holder
 * reads them. unbind releases the references and may be called only once.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torraro.retail.R;
import com.torraro.retail.view.TextViewHTML;

public class RVAdapterYesNoQuestion$FlexibleYesNoHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled; unbind sets it to null, which is how a second unbind is
   * detected.
   */
  private RVAdapterYesNoQuestion.FlexibleYesNoHolder target;

  @UiThread
  public RVAdapterYesNoQuestion$FlexibleYesNoHolder_ViewBinding(
      RVAdapterYesNoQuestion.FlexibleYesNoHolder target, View source) {
    this.target = target;

    // Required lookups throw IllegalStateException naming the field when the id is absent or the
    // view has another class, so a layout missing these views fails at bind time.
    target.tv_category = Utils.findRequiredViewAsType(source, R.id.tv_category, "field 'tv_category'", TextView.class);
    target.flDynamicMessage = Utils.findRequiredViewAsType(source, R.id.flDynamicMessage, "field 'flDynamicMessage'", FrameLayout.class);
    // Optional lookups leave the field null when the layout lacks the id, so code that reads these
    // fields must check for null.
    target.tvDynamicMessage = Utils.findOptionalViewAsType(source, R.id.tvDynamicMessage, "field 'tvDynamicMessage'", TextViewHTML.class);
    target.llDynamicMessage = Utils.findOptionalViewAsType(source, R.id.llDynamicMessage, "field 'llDynamicMessage'", LinearLayout.class);
    target.tvKeywords = Utils.findOptionalViewAsType(source, R.id.tvKeywords, "field 'tvKeywords'", TextViewHTML.class);
    target.tvOthers = Utils.findOptionalViewAsType(source, R.id.tvOthers, "field 'tvOthers'", TextViewHTML.class);
    target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
    target.imgFinished = Utils.findRequiredViewAsType(source, R.id.imgFinished, "field 'imgFinished'", ImageView.class);
    target.rcFlexibleItem = Utils.findRequiredViewAsType(source, R.id.rcFlexibleItem, "field 'rcFlexibleItem'", RecyclerView.class);
    target.llThumbnail = Utils.findOptionalViewAsType(source, R.id.llThumbnail, "field 'llThumbnail'", LinearLayout.class);
    // Plain findViewById with no type check and no error; marginView is null when the layout has
    // no margin_view_bottom.
    target.marginView = source.findViewById(R.id.margin_view_bottom);
    target.flCopy = Utils.findOptionalViewAsType(source, R.id.flCopy, "field 'flCopy'", FrameLayout.class);
    target.flDeleteProduct = Utils.findOptionalViewAsType(source, R.id.flDeleteProduct, "field 'flDeleteProduct'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterYesNoQuestion.FlexibleYesNoHolder target = this.target;
    // Copying target to a local and nulling it first makes a repeated unbind throw instead of
    // clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_category = null;
    target.flDynamicMessage = null;
    target.tvDynamicMessage = null;
    target.llDynamicMessage = null;
    target.tvKeywords = null;
    target.tvOthers = null;
    target.tv_price = null;
    target.imgFinished = null;
    target.rcFlexibleItem = null;
    target.llThumbnail = null;
    target.marginView = null;
    target.flCopy = null;
    target.flDeleteProduct = null;
  }
}
