/*
 * Attaches the views of the report dialog's layout to SendNotFoundStoreNotificationDialog when
 * ButterKnife.bind runs. The constructor finds the name field, both buttons and the image list,
 * assigns them to the dialog's fields, and routes button clicks to btnYesClick and btnNoClick.
 * unbind undoes all of this once.
 */
package com.torraro.retail.utils;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torraro.retail.R;
import com.torraro.retail.fragment.question.custom.CustomButton;

public class SendNotFoundStoreNotificationDialog_ViewBinding implements Unbinder {
  private SendNotFoundStoreNotificationDialog target;

  private View view2131296418;

  private View view2131296408;

  @UiThread
  public SendNotFoundStoreNotificationDialog_ViewBinding(SendNotFoundStoreNotificationDialog target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an exception naming the field when the layout lacks the id or
    // the view has another type.
    target.etStoreName = Utils.findRequiredViewAsType(source, R.id.et_store_name, "field 'etStoreName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_yes, "field 'btn_yes' and method 'btnYesClick'");
    target.btn_yes = Utils.castView(view, R.id.btn_yes, "field 'btn_yes'", CustomButton.class);
    view2131296418 = view;
    // Clicks pass through a debouncing listener, so rapid taps are filtered before btnYesClick's
    // own multi-click guard runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnYesClick();
      }
    });
    target.rv_images = Utils.findRequiredViewAsType(source, R.id.rv_images, "field 'rv_images'", RecyclerView.class);
    // btn_no is bound only for its click; no field receives it.
    view = Utils.findRequiredView(source, R.id.btn_no, "method 'btnNoClick'");
    view2131296408 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnNoClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SendNotFoundStoreNotificationDialog target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etStoreName = null;
    target.btn_yes = null;
    target.rv_images = null;

    // The listeners are removed so the saved views no longer reference the dialog.
    view2131296418.setOnClickListener(null);
    view2131296418 = null;
    view2131296408.setOnClickListener(null);
    view2131296408 = null;
  }
}
