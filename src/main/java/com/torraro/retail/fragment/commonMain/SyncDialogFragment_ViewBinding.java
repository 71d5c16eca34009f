/*
 * Connects a SyncDialogFragment's view fields and two listeners to views found in a source view,
 * and undoes it in unbind. The constructor looks up each required view, casts it into the target's
 * field, and keeps the update row and the store spinner in two view fields so that unbind can
 * remove their listeners later. unbind is meant to run once, after the constructor; it clears the
 * target reference, every bound field and both listeners.
 */
package com.torraro.retail.fragment.commonMain;

import com.torraro.retail.R;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds SyncDialogFragment's views by the same literal ids as its @BindView fields, wires the
 * update row to RlUpdateClicked and the store spinner to spinnerItemSelected; unbind detaches both.
 */
public class SyncDialogFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the bindings were already cleared.
   */
  private SyncDialogFragment target;

  /**
   * The update row, kept so unbind can remove its click listener after the target's field is
   * nulled.
   */
  private View view2131297290;

  /**
   * The store spinner, kept so unbind can remove its selection listener.
   */
  private View view2131297408;

  @UiThread
  public SyncDialogFragment_ViewBinding(final SyncDialogFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is not found in source or the view has another
    // type, so a layout mismatch fails here, while binding, rather than at first use.
    target.etAddress = Utils.findRequiredViewAsType(source, R.id.iv_back_icon, "field 'etAddress'", EditText.class);
    target.etLocationName = Utils.findRequiredViewAsType(source, R.id.et_location_name, "field 'etLocationName'", EditText.class);
    target.etMemo = Utils.findRequiredViewAsType(source, R.id.et_memo, "field 'etMemo'", EditText.class);
    target.horizontalScrollView = Utils.findRequiredViewAsType(source, R.id.iv_edit_task_icon, "field 'horizontalScrollView'", HorizontalScrollView.class);
    target.lnHorizontal = Utils.findRequiredViewAsType(source, R.id.iv_selfie, "field 'lnHorizontal'", LinearLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.pb_sync_progress, "field 'progressBar'", ProgressBar.class);
    // One lookup serves both the field and the listener; the description text names both so an
    // error for a missing id points at each.
    view = Utils.findRequiredView(source, R.id.rl_update, "field 'rlUpdate' and method 'RlUpdateClicked'");
    target.rlUpdate = Utils.castView(view, R.id.rl_update, "field 'rlUpdate'", RelativeLayout.class);
    view2131297290 = view;
    // DebouncingOnClickListener drops a tap that arrives while an earlier one is still being
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.RlUpdateClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_selection, "field 'spLocationName' and method 'spinnerItemSelected'");
    // The same view is cast to Spinner for the field and, below, to AdapterView for the listener.
    target.spLocationName = Utils.castView(view, R.id.rb_selection, "field 'spLocationName'", Spinner.class);
    view2131297408 = view;
    // Only the selected position is passed on; clearing the selection calls nothing.
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        target.spinnerItemSelected(p2);
      }

      @Override
      public void onNothingSelected(AdapterView<?> p0) {
      }
    });
    target.tvButton = Utils.findRequiredViewAsType(source, R.id.rl_personal_info, "field 'tvButton'", TextView.class);
    target.tvCheckinTime = Utils.findRequiredViewAsType(source, R.id.tv_checkin_time, "field 'tvCheckinTime'", TextView.class);
    target.tvNumPerTotal = Utils.findRequiredViewAsType(source, R.id.tv_num_per_total, "field 'tvNumPerTotal'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local before the field is cleared, so the nulling below still
    // reaches it.
    SyncDialogFragment target = this.target;
    // Calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etAddress = null;
    target.etLocationName = null;
    target.etMemo = null;
    target.horizontalScrollView = null;
    target.lnHorizontal = null;
    target.progressBar = null;
    target.rlUpdate = null;
    target.spLocationName = null;
    target.tvButton = null;
    target.tvCheckinTime = null;
    target.tvNumPerTotal = null;

    // Listeners are detached before the references are dropped, so these views no longer call into
    // the fragment.
    view2131297290.setOnClickListener(null);
    view2131297290 = null;
    ((AdapterView<?>) view2131297408).setOnItemSelectedListener(null);
    view2131297408 = null;
  }
}
