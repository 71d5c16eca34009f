/*
 * Binds the map header holder's CustomMapView and its FrameLayout parent from the inflated header
 * row, and nulls both on unbind, which may be called only once because the cleared target makes a
 * second call throw.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torraro.retail.R;
import com.torraro.retail.view.CustomMapView;

public class RVAdapterStoreMap$StoreMapViewHolder_ViewBinding implements Unbinder {
  private RVAdapterStoreMap.StoreMapViewHolder target;

  @UiThread
  public RVAdapterStoreMap$StoreMapViewHolder_ViewBinding(
      RVAdapterStoreMap.StoreMapViewHolder target, View source) {
    this.target = target;

    // Both ids are required, so a header layout that lacks either one makes construction throw.
    target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", CustomMapView.class);
    target.parentView = Utils.findRequiredViewAsType(source, R.id.parentView, "field 'parentView'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    RVAdapterStoreMap.StoreMapViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapView = null;
    target.parentView = null;
  }
}
