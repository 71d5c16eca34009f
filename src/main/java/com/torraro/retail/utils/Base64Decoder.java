package com.torraro.retail.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Decodes text the server encoded with its encrypt_key (store QR codes, the aws_s3_key settings):
 * the exact inverse of Base64Encoder.base64Encoder.
 */
public final class Base64Decoder {

    private Base64Decoder() {
    }

    /**
     * Returns null for null input. Text that is not Base64 throws IllegalArgumentException, which
     * the callers treat as "nothing decoded". Line breaks in the input are ignored.
     */
    public static String decryptString(String encoded, String key) {
        if (encoded == null) {
            return null;
        }
        byte[] data = Base64.decode(encoded.trim(), Base64.DEFAULT);
        return new String(Base64Encoder.xorWithKey(data, key), StandardCharsets.UTF_8);
    }
}
