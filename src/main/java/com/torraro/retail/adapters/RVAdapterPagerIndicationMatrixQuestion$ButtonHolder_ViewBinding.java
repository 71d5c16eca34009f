/*
 * Connects the matrix-indicator row holder's single index view to the view in its row layout, and
 * can later clear it. A missing or wrongly typed view fails when the holder is built. unbind()
 * releases the holder's reference so it can be used only once.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torraro.retail.R;

public class RVAdapterPagerIndicationMatrixQuestion$ButtonHolder_ViewBinding implements Unbinder {
  private RVAdapterPagerIndicationMatrixQuestion.ButtonHolder target;

  @UiThread
  public RVAdapterPagerIndicationMatrixQuestion$ButtonHolder_ViewBinding(
      RVAdapterPagerIndicationMatrixQuestion.ButtonHolder target, View source) {
    this.target = target;

    target.bt_index = Utils.findRequiredViewAsType(source, R.id.bt_index, "field 'bt_index'", TextView.class);
  }

  @Override
  public void unbind() {
    RVAdapterPagerIndicationMatrixQuestion.ButtonHolder target = this.target;
    // A second unbind() fails here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bt_index = null;
  }
}
