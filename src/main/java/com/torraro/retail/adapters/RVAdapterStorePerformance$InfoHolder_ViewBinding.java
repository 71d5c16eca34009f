/*
 * Looks up the four views an InfoHolder row uses (question title, store name header, answer field
 * and value container) and hands them to the holder's fields; unbind nulls them again. The
 * adapter's onBindViewHolder depends on these fields being set before it runs, since it toggles
 * tv_store_name and writes into et_value.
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

public class RVAdapterStorePerformance$InfoHolder_ViewBinding implements Unbinder {
  private RVAdapterStorePerformance.InfoHolder target;

  @UiThread
  public RVAdapterStorePerformance$InfoHolder_ViewBinding(RVAdapterStorePerformance.InfoHolder target,
      View source) {
    this.target = target;

    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_store_name = Utils.findRequiredViewAsType(source, R.id.tv_store_name, "field 'tv_store_name'", TextView.class);
    target.et_value = Utils.findRequiredViewAsType(source, R.id.et_value, "field 'et_value'", EditText.class);
    // ll_values is bound here, but the adapter's bind code in this document never reads it.
    target.ll_values = Utils.findRequiredViewAsType(source, R.id.ll_values, "field 'll_values'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterStorePerformance.InfoHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the holder's fields, so any later unbind call trips the guard above
    // rather than writing nulls twice.
    this.target = null;

    target.tv_title = null;
    target.tv_store_name = null;
    target.et_value = null;
    target.ll_values = null;
  }
}
