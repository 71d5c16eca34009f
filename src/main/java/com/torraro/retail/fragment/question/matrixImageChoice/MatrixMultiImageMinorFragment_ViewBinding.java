/*
 * Binds the RecyclerView from MatrixMultiImageMinorFragment's layout to its rvItems field, failing
 * if the view is absent, and clears the field again on unbind.
 */
package com.torraro.retail.fragment.question.matrixImageChoice;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torraro.retail.R;

public class MatrixMultiImageMinorFragment_ViewBinding implements Unbinder {
  private MatrixMultiImageMinorFragment target;

  @UiThread
  public MatrixMultiImageMinorFragment_ViewBinding(MatrixMultiImageMinorFragment target, View source) {
    this.target = target;

    target.rvItems = Utils.findRequiredViewAsType(source, R.id.rv_items, "field 'rvItems'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MatrixMultiImageMinorFragment target = this.target;
    // Clearing target below makes any second unbind reach this check and throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvItems = null;
  }
}
