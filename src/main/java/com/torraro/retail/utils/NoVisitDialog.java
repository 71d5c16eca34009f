/*
 * Builds a fresh alert dialog on each showDialog call, holding only a padded text field, and sends
 * both of its buttons to the one listener held by the instance. The listener field is read when a
 * button is tapped, not when the dialog is built, so it can be set or replaced after showDialog.
 */
package com.torraro.retail.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.torraro.retail.R;
import com.torraro.retail.interfaces.NoVisitDialogClickListener;

/**
 * Asks why the store could not be visited (store closed) before the no-visit record is sent.
 * OK passes the typed reason, trimmed and possibly empty, to onYesNoVisitClickListener; Cancel
 * calls onSkipNoVisitClickListener. Back and outside taps do not close it.
 */
public class NoVisitDialog {

    private final Context mContext;
    /**
     * Null until set; with none, either button only closes the dialog.
     */
    private NoVisitDialogClickListener listener;

    public NoVisitDialog(Context context) {
        this.mContext = context;
    }

    public void setNovisitClickListener(NoVisitDialogClickListener listener) {
        this.listener = listener;
    }

    public void showDialog() {
        // A null context shows nothing and no listener is ever called.
        if (mContext == null) return;
        EditText etReason = new EditText(mContext);
        etReason.setHint(R.string.note);
        etReason.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE
                | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        etReason.setMaxLines(4);
        FrameLayout container = new FrameLayout(mContext);
        int padding = UIHelper.getPxFromDp(mContext, 20);
        // For example, 20dp at density 2 gives 40px at the sides, 20px on top and none at the
        // bottom.
        container.setPadding(padding, padding / 2, padding, 0);
        container.addView(etReason);

        new AlertDialog.Builder(mContext)
                .setTitle(R.string.store_is_closed)
                .setView(container)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    if (listener != null) {
                        // A reason of only spaces arrives as "".
                        listener.onYesNoVisitClickListener(etReason.getText().toString().trim());
                    }
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                    if (listener != null) {
                        listener.onSkipNoVisitClickListener();
                    }
                })
                .show();
    }
}
