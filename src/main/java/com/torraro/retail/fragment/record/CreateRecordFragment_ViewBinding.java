/*
 * Wires the views of a record-creation layout into the fragment's fields and routes clicks on five
 * views to fragment methods, then undoes both in unbind. The constructor runs on the UI thread
 * with the inflated root as source, and every lookup is required, so a missing id or a view of the
 * wrong type makes Butterknife throw. The clickable views are also held in this object's own
 * fields, because unbind needs them to detach listeners after the fragment's fields are nulled.
 * unbind may run only once.
 */
package com.torraro.retail.fragment.record;

import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torraro.retail.R;
import com.torraro.retail.view.CustomMapView;
import com.torraro.retail.view.CustomSpinner;

public class CreateRecordFragment_ViewBinding implements Unbinder {
    /**
     * Fragment that receives the bound views; unbind sets it to null, which also marks the
     * bindings as cleared.
     */
    private CreateRecordFragment target;

    /**
     * Views that have click listeners, kept here so unbind can remove the listeners;
     * ivMapInstructionView has no matching fragment field, so this is its only reference.
     */
    private View btnStoreCloseView;
    private View btnCheckOutView;
    private View imgSelectSelfView;
    private View imgSelectView;
    private View ivMapInstructionView;

    @UiThread
    public CreateRecordFragment_ViewBinding(final CreateRecordFragment target, View source) {
        this.target = target;

        target.spChannel = Utils.findRequiredViewAsType(source, R.id.spChannel, "field 'spChannel'", CustomSpinner.class);
        target.sv_parent_scroller = Utils.findRequiredViewAsType(source, R.id.sv_parent_scroller, "field 'sv_parent_scroller'", NestedScrollView.class);
        target.mMapView = Utils.findRequiredViewAsType(source, R.id.map, "field 'mMapView'", CustomMapView.class);
        target.rl_mapView = Utils.findRequiredViewAsType(source, R.id.rl_mapView, "field 'rl_mapView'", RelativeLayout.class);
        // Found as a plain View first so the same instance can be cast into the fragment field and
        // also given the click listener; the description names both uses.
        btnStoreCloseView = Utils.findRequiredView(source, R.id.btnStoreClose, "field 'btnStoreClose' and method 'storeClosed'");
        target.btnStoreClose = (TextView) Utils.castView(btnStoreCloseView, R.id.btnStoreClose, "field 'btnStoreClose'", TextView.class);
        // Butterknife's debouncing listener ignores further clicks until the main thread
        // re-enables it, so a quick double tap reaches storeClosed once.
        btnStoreCloseView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.storeClosed();
            }
        });
        target.rlSelf = Utils.findRequiredViewAsType(source, R.id.rlSelf, "field 'rlSelf'", RelativeLayout.class);
        imgSelectSelfView = Utils.findRequiredView(source, R.id.imgSelectSelf, "field 'imgSelectSelf' and method 'onImgSelectSelfClicked'");
        target.imgSelectSelf = Utils.castView(imgSelectSelfView, R.id.imgSelectSelf, "field 'imgSelectSelf'", ImageView.class);
        imgSelectSelfView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onImgSelectSelfClicked();
            }
        });
        imgSelectView = Utils.findRequiredView(source, R.id.imgSelect, "field 'imgSelect' and method 'onImgSelectStoreImageClicked'");
        target.imgSelect = Utils.castView(imgSelectView, R.id.imgSelect, "field 'imgSelect'", ImageView.class);
        imgSelectView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onImgSelectStoreImageClicked();
            }
        });
        target.imgDelSelf = Utils.findRequiredViewAsType(source, R.id.imgDelSelf, "field 'imgDelSelf'", ImageView.class);
        target.imgSelf = Utils.findRequiredViewAsType(source, R.id.imgSelf, "field 'imgSelf'", ImageView.class);
        target.horizontalScrollView = Utils.findRequiredViewAsType(source, R.id.horizontalScrollView, "field 'horizontalScrollView'", HorizontalScrollView.class);
        target.rlMemo = Utils.findRequiredViewAsType(source, R.id.rlMemo, "field 'rlMemo'", RelativeLayout.class);
        target.etComment = Utils.findRequiredViewAsType(source, R.id.etComment, "field 'etComment'", EditText.class);
        target.etMemo = Utils.findRequiredViewAsType(source, R.id.etMemo, "field 'etMemo'", EditText.class);
        target.lnHorizontal = Utils.findRequiredViewAsType(source, R.id.lnHorizontal, "field 'lnHorizontal'", LinearLayout.class);
        target.rlRefreshGPS = Utils.findRequiredViewAsType(source, R.id.rlRefreshGPS, "field 'rlRefreshGPS'", RelativeLayout.class);
        target.tvOffline = Utils.findRequiredViewAsType(source, R.id.tvOffline, "field 'tvOffline'", TextView.class);
        btnCheckOutView = Utils.findRequiredView(source, R.id.btnCheckOut, "field 'btnCheckOut' and method 'btnCheckOutClicked'");
        target.btnCheckOut = (TextView) Utils.castView(btnCheckOutView, R.id.btnCheckOut, "field 'btnCheckOut'", TextView.class);
        btnCheckOutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btnCheckOutClicked();
            }
        });
        // btnCheckIn is bound as a field only; no listener is attached here, so any click handling
        // for it has to be set up by the fragment.
        target.btnCheckIn = Utils.findRequiredViewAsType(source, R.id.btnCheckIn, "field 'btnCheckIn'", TextView.class);
        target.rcCheckInOptions = Utils.findRequiredViewAsType(source, R.id.rcCheckInOptions, "field 'rcCheckInOptions'", RecyclerView.class);
        target.llCheckInParent = Utils.findRequiredViewAsType(source, R.id.llCheckInParent, "field 'llCheckInParent'", LinearLayout.class);

        // Bound only for its click handler, since the fragment gets no field for this view.
        ivMapInstructionView = Utils.findRequiredView(source, R.id.ivMapInstruction, "method 'ivMapInstruction'");
        ivMapInstructionView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.ivMapInstruction();
            }
        });
    }

    @Override
    public void unbind() {
        CreateRecordFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing this before the resets is what makes any later unbind call hit the exception
        // above.
        this.target = null;

        target.spChannel = null;
        target.sv_parent_scroller = null;
        target.mMapView = null;
        target.rl_mapView = null;
        target.btnStoreClose = null;
        target.rlSelf = null;
        target.imgSelectSelf = null;
        target.imgSelect = null;
        target.imgDelSelf = null;
        target.imgSelf = null;
        target.horizontalScrollView = null;
        target.rlMemo = null;
        target.etComment = null;
        target.etMemo = null;
        target.lnHorizontal = null;
        target.rlRefreshGPS = null;
        target.tvOffline = null;
        target.btnCheckOut = null;
        target.btnCheckIn = null;
        target.rcCheckInOptions = null;
        target.llCheckInParent = null;

        // Each anonymous listener captures target, so leaving them on views that outlive the
        // binding would keep the fragment reachable and let clicks call into it after unbind.
        btnStoreCloseView.setOnClickListener(null);
        btnStoreCloseView = null;
        imgSelectSelfView.setOnClickListener(null);
        imgSelectSelfView = null;
        imgSelectView.setOnClickListener(null);
        imgSelectView = null;
        btnCheckOutView.setOnClickListener(null);
        btnCheckOutView = null;
        ivMapInstructionView.setOnClickListener(null);
        ivMapInstructionView = null;
    }
}
