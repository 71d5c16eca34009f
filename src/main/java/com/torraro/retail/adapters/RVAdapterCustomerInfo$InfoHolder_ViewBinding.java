/*
 * Binds InfoHolder's title, value EditText and ll_values container from the row view. unbind()
 * drops the holder's references to these views so they can be released with the row.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torraro.retail.R;

public class RVAdapterCustomerInfo$InfoHolder_ViewBinding implements Unbinder {
  private RVAdapterCustomerInfo.InfoHolder target;

  @UiThread
  public RVAdapterCustomerInfo$InfoHolder_ViewBinding(RVAdapterCustomerInfo.InfoHolder target,
      View source) {
    this.target = target;

    // All three views must exist with these ids and types in the inflated layout, or ButterKnife
    // throws while the holder is being constructed.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.et_value = Utils.findRequiredViewAsType(source, R.id.et_value, "field 'et_value'", EditText.class);
    target.ll_values = Utils.findRequiredViewAsType(source, R.id.ll_values, "field 'll_values'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterCustomerInfo.InfoHolder target = this.target;
    // Guards against unbinding twice, since target is set to null just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.et_value = null;
    target.ll_values = null;
  }
}
