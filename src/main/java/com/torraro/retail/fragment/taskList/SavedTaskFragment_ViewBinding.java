/*
 * Connects SavedTaskFragment to its layout. It finds four views in the inflated source view by id,
 * casts each to the type of its field, assigns it, and sends clicks on the upload button to
 * uploadDataButtonClick. A missing or wrongly typed view makes Utils throw, with the quoted field
 * description in the message.
 */
package com.torraro.retail.fragment.taskList;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torraro.retail.R;

public class SavedTaskFragment_ViewBinding implements Unbinder {
    private SavedTaskFragment target;

    private View ll_upload_button;

    @UiThread
    public SavedTaskFragment_ViewBinding(final SavedTaskFragment target, View source) {
        this.target = target;
        target.rv_task_list_offline = Utils.findRequiredViewAsType(source, R.id.rv_task_list_offline, "field 'rv_task_list_offline'", RecyclerView.class);
        // The upload view is kept in this binding's own field as well as cast into the fragment's
        // field.
        View view = Utils.findRequiredView(source, R.id.ll_upload_button, "field 'll_upload_button' and method 'uploadDataButtonClick'");
        target.ll_upload_button = Utils.castView(view, R.id.ll_upload_button, "field 'll_upload_button'", LinearLayout.class);
        ll_upload_button = view;
        // DebouncingOnClickListener passes on only one click within its debounce window, so a
        // quick double tap starts one upload.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.uploadDataButtonClick();
            }
        });
        target.tvNotSavedTask = Utils.findRequiredViewAsType(source, R.id.tv_not_Saved_task, "field 'tvNotSavedTask'", TextView.class);
        target.swipeContainer = Utils.findRequiredViewAsType(source, R.id.swipeContainer, "field 'swipeContainer'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {

    }
}
