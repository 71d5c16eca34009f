package com.torraro.retail.utils;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.CustomKeysAndValues;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.torraro.retail.helpers.AppHelper;

/**
 * Forwards the app's tracking calls to Firebase: events go to Analytics, errors to Crashlytics as
 * non-fatal exceptions. Each record* method uses its own exception type so Crashlytics groups the
 * reports by kind. Tracking must never break the caller, so every failure here is only logged.
 */
public final class FireBaseEvent {

    private static final String TAG = "FireBaseEvent";
    /** Analytics limits: event names 40 characters, parameter values 100. */
    private static final int MAX_EVENT_NAME = 40;
    private static final int MAX_PARAM_VALUE = 100;

    private FireBaseEvent() {
    }

    /**
     * Category becomes the event name (reduced to letters, digits and "_"); action and label go
     * along as parameters.
     */
    public static void sendEvent(String category, String action, String label) {
        Bundle bundle = new Bundle();
        bundle.putString("action", clip(action));
        bundle.putString("label", clip(label));
        log(eventName(category), bundle);
    }

    public static void logEvent(String eventName) {
        log(eventName(eventName), new Bundle());
    }

    /**
     * A failed request: name is the error kind plus where it happened, errorString the message the
     * user saw, description who and which request, isShowErrorDialog whether an error dialog was
     * shown for it.
     */
    public static void sendEventForErrorConnection(String name, String errorString, String description,
                                                   boolean isShowErrorDialog) {
        Bundle bundle = new Bundle();
        bundle.putString("event", clip(name));
        bundle.putString("error", clip(errorString));
        bundle.putString("description", clip(description));
        bundle.putString("show_error_dialog", isShowErrorDialog ? "1" : "0");
        log("error_connection", bundle);
    }

    public static void recordException(String message) {
        record(new Exception(message), null);
    }

    public static void recordException(String message, CustomKeysAndValues keysAndValues) {
        record(new Exception(message), keysAndValues);
    }

    public static void recordServerDownException(String message, CustomKeysAndValues keysAndValues) {
        record(new ServerDownException(message), keysAndValues);
    }

    public static void recordAudioException(String message) {
        record(new AudioException(message), null);
    }

    public static void recordAddTagException(String message) {
        record(new AddTagException(message), null);
    }

    public static void recordDBException(String message) {
        record(new DBException(message), null);
    }

    public static void recordSaveFileRetailException(String message) {
        record(new SaveFileRetailException(message), null);
    }

    public static void recordCalculateHTMLIndex(String message) {
        record(new CalculateHTMLIndexException(message), null);
    }

    public static void recordS3Exception(Throwable throwable) {
        record(new S3Exception(throwable), null);
    }

    public static void recordTryCatchNextButtonClickException(String message) {
        record(new NextButtonClickException(message), null);
    }

    private static void log(String name, Bundle bundle) {
        try {
            FirebaseAnalytics analytics = AppHelper.getFirebaseAnalytics();
            if (analytics != null) {
                analytics.logEvent(name, bundle);
            }
        } catch (Exception e) {
            Log.w(TAG, "logEvent " + name + " failed: " + e);
        }
    }

    private static void record(Throwable throwable, CustomKeysAndValues keysAndValues) {
        try {
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            if (keysAndValues != null) {
                crashlytics.setCustomKeys(keysAndValues);
            }
            crashlytics.recordException(throwable);
        } catch (Exception e) {
            Log.w(TAG, "recordException failed: " + e);
        }
    }

    /**
     * "/CheckOut Fail" becomes "CheckOut_Fail"; a name with no usable character becomes "event".
     */
    static String eventName(String text) {
        String name = text == null ? "" : text.trim().replaceAll("[^A-Za-z0-9_]+", "_")
                .replaceAll("^[^A-Za-z]+", "").replaceAll("_+$", "");
        if (name.isEmpty()) name = "event";
        return name.length() > MAX_EVENT_NAME ? name.substring(0, MAX_EVENT_NAME) : name;
    }

    private static String clip(String value) {
        if (value == null) return "";
        return value.length() > MAX_PARAM_VALUE ? value.substring(0, MAX_PARAM_VALUE) : value;
    }

    static class ServerDownException extends Exception {
        ServerDownException(String message) { super(message); }
    }

    static class AudioException extends Exception {
        AudioException(String message) { super(message); }
    }

    static class AddTagException extends Exception {
        AddTagException(String message) { super(message); }
    }

    static class DBException extends Exception {
        DBException(String message) { super(message); }
    }

    static class SaveFileRetailException extends Exception {
        SaveFileRetailException(String message) { super(message); }
    }

    static class CalculateHTMLIndexException extends Exception {
        CalculateHTMLIndexException(String message) { super(message); }
    }

    static class S3Exception extends Exception {
        S3Exception(Throwable cause) { super(cause); }
    }

    static class NextButtonClickException extends Exception {
        NextButtonClickException(String message) { super(message); }
    }
}
