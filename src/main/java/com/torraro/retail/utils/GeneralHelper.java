package com.torraro.retail.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.torraro.retail.R;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Small UI and data helpers shared by the question screens.
 */
public class GeneralHelper {

    public static void showToastMessage(Context context, String message) {
        if (context == null || TextUtils.isEmpty(message)) return;
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Every view under root (depth first, in child order) whose tag equals tag. The order matters
     * to callers that map the n-th tagged view to the n-th option. root itself is not included.
     */
    public static ArrayList<View> getViewsByTag(ViewGroup root, String tag) {
        ArrayList<View> views = new ArrayList<>();
        if (root == null) return views;
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            Object childTag = child.getTag();
            if (childTag != null && childTag.equals(tag)) {
                views.add(child);
            }
            if (child instanceof ViewGroup) {
                views.addAll(getViewsByTag((ViewGroup) child, tag));
            }
        }
        return views;
    }

    /**
     * Title and message with one OK button. Several callers pass an Activity's base context,
     * which has no window to attach a dialog to: when no Activity can be found behind the context,
     * the text is shown as a toast instead.
     */
    public static void showAlertDialog(Context context, String title, String message) {
        if (context == null) return;
        Activity activity = findActivity(context);
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            showToastMessage(context.getApplicationContext(),
                    TextUtils.isEmpty(title) ? message : title + ": " + message);
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * Title and message with Cancel and OK. Note the listener order: the first listener is for
     * Cancel, the second for OK. Back and outside taps do not close it.
     */
    public static void showConfirmAlertDialog(Context context, String title, String message,
                                              DialogInterface.OnClickListener cancelListener,
                                              DialogInterface.OnClickListener okListener) {
        Activity activity = findActivity(context);
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(R.string.cancel, cancelListener)
                .setPositiveButton(R.string.ok, okListener)
                .setCancelable(false)
                .show();
    }

    public static void showLogcat(String tag, String message) {
        Log.d(tag, message);
    }

    /**
     * Reads back a Java-serialized object. Null or unreadable bytes give null.
     */
    public static Object bytes2Object(byte[] bytes) {
        if (bytes == null) return null;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            return in.readObject();
        } catch (Exception e) {
            Log.e("GeneralHelper", "bytes2Object: " + e);
            return null;
        }
    }

    /**
     * True when any element occurs more than once (by equals; two nulls count as a duplicate).
     */
    public static boolean hasDuplicate(List<?> items) {
        if (items == null) return false;
        Set<Object> seen = new HashSet<>();
        for (Object item : items) {
            if (!seen.add(item)) return true;
        }
        return false;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
