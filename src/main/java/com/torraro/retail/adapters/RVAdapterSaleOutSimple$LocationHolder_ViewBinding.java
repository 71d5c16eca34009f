/*
 * Connects a LocationHolder's seven view fields to the views with matching ids inside a row view,
 * and releases them again. The constructor looks up each id with Utils.findRequiredViewAsType,
 * which fails with a message naming the field if the view is absent or of another type. After
 * unbind, the holder's fields are null and this binding is spent.
 */
package com.torraro.retail.adapters;

import com.torraro.retail.R;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class RVAdapterSaleOutSimple$LocationHolder_ViewBinding implements Unbinder {
  private RVAdapterSaleOutSimple.LocationHolder target;

  @UiThread
  public RVAdapterSaleOutSimple$LocationHolder_ViewBinding(RVAdapterSaleOutSimple.LocationHolder target,
      View source) {
    this.target = target;

    target.cv = Utils.findRequiredViewAsType(source, R.id.cv, "field 'cv'", CardView.class);
    target.txtBrand = Utils.findRequiredViewAsType(source, R.id.txtBrand, "field 'txtBrand'", TextView.class);
    target.txtProduct = Utils.findRequiredViewAsType(source, R.id.txtProduct, "field 'txtProduct'", TextView.class);
    target.etBox = Utils.findRequiredViewAsType(source, R.id.etBox, "field 'etBox'", EditText.class);
    target.etUnit = Utils.findRequiredViewAsType(source, R.id.etUnit, "field 'etUnit'", EditText.class);
    target.etPreBox = Utils.findRequiredViewAsType(source, R.id.etPreBox, "field 'etPreBox'", EditText.class);
    target.etPreUnit = Utils.findRequiredViewAsType(source, R.id.etPreUnit, "field 'etPreUnit'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterSaleOutSimple.LocationHolder target = this.target;
    // The target is nulled before the fields are cleared, so a second unbind throws
    // IllegalStateException instead of clearing an already released holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cv = null;
    target.txtBrand = null;
    target.txtProduct = null;
    target.etBox = null;
    target.etUnit = null;
    target.etPreBox = null;
    target.etPreUnit = null;
  }
}
