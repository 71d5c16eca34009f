package com.torraro.retail.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * ProgressDialog that records in isShowingProgressDialog whether one is on screen, so a download
 * reusing the dialog does not show it a second time.
 */
public class CustomProgressDialog extends ProgressDialog {

    public static boolean isShowingProgressDialog = false;

    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void show() {
        super.show();
        isShowingProgressDialog = true;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        isShowingProgressDialog = false;
    }
}
