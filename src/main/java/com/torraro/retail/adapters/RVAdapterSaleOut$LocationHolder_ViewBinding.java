/*
 * Binds the eight view fields of a sale-out row holder to views found by id in an inflated row,
 * and clears them again on unbind. The constructor fills every field in one pass; unbind() may run
 * once, and afterwards all of the holder's view fields are null.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torraro.retail.R;

public class RVAdapterSaleOut$LocationHolder_ViewBinding implements Unbinder {
  private RVAdapterSaleOut.LocationHolder target;

  @UiThread
  public RVAdapterSaleOut$LocationHolder_ViewBinding(RVAdapterSaleOut.LocationHolder target,
      View source) {
    this.target = target;

    // Each lookup must find a view with that id and class in source; the quoted string names the
    // field in the error raised when it does not.
    target.cv = Utils.findRequiredViewAsType(source, R.id.cv, "field 'cv'", CardView.class);
    target.txtBrand = Utils.findRequiredViewAsType(source, R.id.txt_brand, "field 'txtBrand'", TextView.class);
    target.txtProduct = Utils.findRequiredViewAsType(source, R.id.txt_product, "field 'txtProduct'", TextView.class);
    target.etBox = Utils.findRequiredViewAsType(source, R.id.et_box, "field 'etBox'", EditText.class);
    target.etUnit = Utils.findRequiredViewAsType(source, R.id.et_unit, "field 'etUnit'", EditText.class);
    target.etPreBox = Utils.findRequiredViewAsType(source, R.id.et_pre_box, "field 'etPreBox'", EditText.class);
    target.etPreUnit = Utils.findRequiredViewAsType(source, R.id.et_pre_unit, "field 'etPreUnit'", EditText.class);
    target.rlDelete = Utils.findRequiredViewAsType(source, R.id.rl_delete, "field 'rlDelete'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterSaleOut.LocationHolder target = this.target;
    // Clearing target before the fields makes a second unbind() throw here instead of clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cv = null;
    target.txtBrand = null;
    target.txtProduct = null;
    target.etBox = null;
    target.etUnit = null;
    target.etPreBox = null;
    target.etPreUnit = null;
    target.rlDelete = null;
  }
}
