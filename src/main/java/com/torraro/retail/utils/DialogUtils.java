package com.torraro.retail.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.torraro.retail.R;

/**
 * Plain alert dialogs used across the app.
 * <p>
 * Conventions the callers rely on:
 * <ul>
 * <li>The 3-argument showAlertDialog and the 2-argument showAlertDialogOneButton only build the
 * dialog; the caller calls show(). Every other overload shows the dialog itself.</li>
 * <li>The positive button is R.string.ok; where a third string is passed after title and message,
 * it labels the negative button, otherwise the negative button is R.string.cancel.</li>
 * <li>Handler overloads report the tapped button as Message.arg1: 0 for the positive button, 1 for
 * the negative one. Closing the dialog by back or an outside tap sends nothing.</li>
 * </ul>
 * The context must be an Activity with an AppCompat theme. A null context gives null and nothing
 * is shown; a finishing or destroyed Activity gets its dialog built but not shown.
 */
public final class DialogUtils {

    private static final int BUTTON_POSITIVE = 0;
    private static final int BUTTON_NEGATIVE = 1;

    private DialogUtils() {
    }

    /**
     * Message with one OK button. Not shown: the caller calls show().
     */
    public static AlertDialog showAlertDialog(Context context, String message,
                                              DialogInterface.OnClickListener okListener) {
        if (context == null) return null;
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.ok, okListener)
                .create();
    }

    /**
     * Message with one OK button, shown at once. The handler receives arg1 0 on OK.
     */
    public static AlertDialog showAlertDialog(Context context, String message, Handler handler,
                                              boolean cancelable) {
        return showAlertDialog(context, null, message, null, handler, cancelable);
    }

    /**
     * Message with OK and Cancel, shown at once.
     */
    public static AlertDialog showAlertDialog(Context context, String message,
                                              DialogInterface.OnClickListener okListener,
                                              DialogInterface.OnClickListener cancelListener,
                                              boolean cancelable) {
        if (context == null) return null;
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.ok, okListener)
                .setNegativeButton(R.string.cancel, cancelListener)
                .setCancelable(cancelable)
                .create();
        return show(context, dialog);
    }

    /**
     * Title and message with OK and a negative button labelled negativeText (no negative button
     * when negativeText is empty), shown at once. The handler receives arg1 0 for OK and 1 for the
     * negative button.
     */
    public static AlertDialog showAlertDialog(Context context, String title, String message,
                                              String negativeText, Handler handler,
                                              boolean cancelable) {
        if (context == null) return null;
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, (dialog, which) -> send(handler, BUTTON_POSITIVE))
                .setCancelable(cancelable);
        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, (dialog, which) -> send(handler, BUTTON_NEGATIVE));
        }
        return show(context, builder.create());
    }

    /**
     * Title and message with OK and a negative button labelled negativeText, shown at once.
     */
    public static AlertDialog showAlertDialog(Context context, String title, String message,
                                              String negativeText,
                                              DialogInterface.OnClickListener okListener,
                                              DialogInterface.OnClickListener cancelListener,
                                              boolean cancelable) {
        if (context == null) return null;
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, okListener)
                .setNegativeButton(TextUtils.isEmpty(negativeText)
                        ? context.getString(R.string.cancel) : negativeText, cancelListener)
                .setCancelable(cancelable)
                .create();
        return show(context, dialog);
    }

    /**
     * Message with one OK button that only closes it. Not shown: the caller calls show().
     */
    public static AlertDialog showAlertDialogOneButton(Context context, String message) {
        return showAlertDialog(context, message, (DialogInterface.OnClickListener) null);
    }

    /**
     * Message with one OK button, shown at once.
     */
    public static AlertDialog showAlertDialogOneButton(Context context, String message,
                                                       boolean cancelable) {
        return showAlertDialogOneButton(context, message, null, cancelable);
    }

    /**
     * Message with one OK button, shown at once. The handler (may be null) receives arg1 0 on OK.
     */
    public static AlertDialog showAlertDialogOneButton(Context context, String message,
                                                       Handler handler, boolean cancelable) {
        return showAlertDialog(context, null, message, null, handler, cancelable);
    }

    private static void send(Handler handler, int button) {
        if (handler != null) {
            Message message = handler.obtainMessage();
            message.arg1 = button;
            handler.sendMessage(message);
        }
    }

    private static AlertDialog show(Context context, AlertDialog dialog) {
        Activity activity = findActivity(context);
        if (activity == null || (!activity.isFinishing() && !activity.isDestroyed())) {
            dialog.show();
        }
        return dialog;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
