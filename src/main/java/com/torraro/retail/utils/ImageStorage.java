package com.torraro.retail.utils;

import android.text.TextUtils;

import java.io.File;

/**
 * Lookup of files the app downloaded for offline use (news and question images, videos). They are
 * stored by AppUtils.downloadImages and HttpRetrofitClientBase.downloadVimeo under
 * AppUtils.getStoragePath(), named after the last segment of their URL.
 */
public final class ImageStorage {

    private ImageStorage() {
    }

    /**
     * Absolute path of the stored file, or "" when there is no such non-empty file.
     */
    public static String localImagePath(String fileName) {
        File file = storedFile(fileName);
        return file != null && file.isFile() && file.length() > 0 ? file.getAbsolutePath() : "";
    }

    public static boolean checkifImageExists(String fileName) {
        File file = storedFile(fileName);
        return file != null && file.isFile() && file.length() > 0;
    }

    private static File storedFile(String fileName) {
        if (TextUtils.isEmpty(fileName)) return null;
        return new File(AppUtils.getStoragePath(), fileName);
    }
}
