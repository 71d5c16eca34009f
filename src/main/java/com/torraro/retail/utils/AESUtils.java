package com.torraro.retail.utils;

/**
 * Stands for the decoder of the AES-encrypted key bundled in the resources (R.string.google_maps_key).
 * This build carries no decoder for it: decrypt never decodes and reports that by returning null.
 * LoginActivity writes the result to the "google_map_key" preference; putString with null removes
 * the key, so every reader falls back to "" and the Google geocode, directions and translation
 * calls go out without a key (the server's login reply supplies one when it has it).
 */
public final class AESUtils {

    private static final String TAG = "AESUtils";

    private AESUtils() {
    }

    /**
     * Always null: the bundled value cannot be decoded here.
     */
    public static String decrypt(String encrypted) {
        Log.w(TAG, "decrypt: no decoder for the bundled key; returning null");
        return null;
    }
}
