/*
 * Attaches the loading row's progress bar to a LoadingViewHolder and lets it be detached again
 * through ButterKnife's Unbinder contract.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torraro.retail.R;

public class RVAdapterUserMap$LoadingViewHolder_ViewBinding implements Unbinder {
  private RVAdapterUserMap.LoadingViewHolder target;

  @UiThread
  public RVAdapterUserMap$LoadingViewHolder_ViewBinding(RVAdapterUserMap.LoadingViewHolder target,
      View source) {
    this.target = target;

    // The view is looked up once, here; a missing progressBar id, or a view of another type, fails
    // at this point.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterUserMap.LoadingViewHolder target = this.target;
    // A second unbind finds no target left, so it throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
  }
}
