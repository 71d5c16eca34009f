package com.torraro.retail.utils;

import com.torraro.retail.BuildConfig;

/**
 * App-wide wrapper around android.util.Log. Debug, verbose and info lines are written only in
 * debug builds; warnings and errors are always written, so release builds still report failures.
 */
public final class Log {

    private Log() {
    }

    public static int v(String tag, String msg) {
        return BuildConfig.DEBUG ? android.util.Log.v(tag, String.valueOf(msg)) : 0;
    }

    public static int d(String tag, String msg) {
        return BuildConfig.DEBUG ? android.util.Log.d(tag, String.valueOf(msg)) : 0;
    }

    public static int i(String tag, String msg) {
        return BuildConfig.DEBUG ? android.util.Log.i(tag, String.valueOf(msg)) : 0;
    }

    public static int w(String tag, String msg) {
        return android.util.Log.w(tag, String.valueOf(msg));
    }

    public static int e(String tag, String msg) {
        return android.util.Log.e(tag, String.valueOf(msg));
    }

    public static int e(String tag, String msg, Throwable tr) {
        return android.util.Log.e(tag, String.valueOf(msg), tr);
    }
}
