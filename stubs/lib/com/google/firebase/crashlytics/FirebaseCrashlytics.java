// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics): not served by the registry and a host service; reports go to the local log only.
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One instance per process. The user id and custom keys are kept in memory and written, together
 * with every recorded exception, to logcat under the tag "FirebaseCrashlytics" instead
 * of being uploaded.
 */
public final class FirebaseCrashlytics {

    private static final String TAG = "FirebaseCrashlytics";
    private static FirebaseCrashlytics instance;

    private final Map<String, String> customKeys = new LinkedHashMap<>();
    private String userId = "";

    private FirebaseCrashlytics() {
    }

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }

    public synchronized void setUserId(String identifier) {
        userId = identifier == null ? "" : identifier;
    }

    public synchronized void setCustomKey(String key, String value) {
        customKeys.put(key, value);
    }

    public synchronized void setCustomKeys(CustomKeysAndValues keysAndValues) {
        customKeys.putAll(keysAndValues.keysAndValues);
    }

    public synchronized void recordException(Throwable throwable) {
        Log.w(TAG, "Non-fatal exception for user '" + userId + "' keys=" + customKeys, throwable);
    }
}
