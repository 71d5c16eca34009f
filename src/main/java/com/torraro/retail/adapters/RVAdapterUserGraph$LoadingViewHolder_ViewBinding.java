/*
 * Binds the loading row's progress bar from the inflated row view into its holder, and clears that
 * reference on unbind. The binder holds the holder only until unbind.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torraro.retail.R;

public class RVAdapterUserGraph$LoadingViewHolder_ViewBinding implements Unbinder {
  private RVAdapterUserGraph.LoadingViewHolder target;

  @UiThread
  public RVAdapterUserGraph$LoadingViewHolder_ViewBinding(RVAdapterUserGraph.LoadingViewHolder target,
      View source) {
    this.target = target;

    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterUserGraph.LoadingViewHolder target = this.target;
    // Because target is cleared on the first call, a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
  }
}
