package com.torraro.retail.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes text exchanged with the server (passwords, the mobile_verification signature): the
 * UTF-8 bytes of the text are XORed with the UTF-8 bytes of the key, the key repeating as often as
 * needed, and the result is Base64 without line breaks. An empty or null key gives plain Base64 of
 * the text. Base64Decoder.decryptString is the exact inverse.
 */
public final class Base64Encoder {

    private Base64Encoder() {
    }

    /**
     * Returns null for null text.
     */
    public static String base64Encoder(String text, String key) {
        if (text == null) {
            return null;
        }
        byte[] data = xorWithKey(text.getBytes(StandardCharsets.UTF_8), key);
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * XOR is its own inverse, so the decoder uses the same routine.
     */
    static byte[] xorWithKey(byte[] data, String key) {
        if (key == null || key.isEmpty()) {
            return data;
        }
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        byte[] result = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            result[i] = (byte) (data[i] ^ keyBytes[i % keyBytes.length]);
        }
        return result;
    }
}
