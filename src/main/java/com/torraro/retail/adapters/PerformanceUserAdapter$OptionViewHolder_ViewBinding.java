/*
 * Connects the OptionViewHolder to the controls in the option row: the category chip strip, the
 * search box, the search icon and the type spinner. The constructor resolves each control by id
 * and checks its type. Unbind nulls all four fields after detaching the target.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SearchView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torraro.retail.R;

public class PerformanceUserAdapter$OptionViewHolder_ViewBinding implements Unbinder {
  private PerformanceUserAdapter.OptionViewHolder target;

  @UiThread
  public PerformanceUserAdapter$OptionViewHolder_ViewBinding(PerformanceUserAdapter.OptionViewHolder target,
      View source) {
    this.target = target;

    target.ll_catergories = Utils.findRequiredViewAsType(source, R.id.ll_catergories, "field 'll_catergories'", LinearLayout.class);
    target.sv_search_box = Utils.findRequiredViewAsType(source, R.id.sv_search_box, "field 'sv_search_box'", SearchView.class);
    target.iv_search = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'iv_search'", ImageView.class);
    // The field name spinnerFilter differs from the resource id spinner_filter. The quoted text
    // names the field, so a failed lookup reports the Java field and not the id.
    target.spinnerFilter = Utils.findRequiredViewAsType(source, R.id.spinner_filter, "field 'spinnerFilter'", AppCompatSpinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PerformanceUserAdapter.OptionViewHolder target = this.target;
    // Throws when unbind has already run for this holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_catergories = null;
    target.sv_search_box = null;
    target.iv_search = null;
    target.spinnerFilter = null;
  }
}
