package com.torraro.retail.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * Device identity used by check-in/check-out and login: LoginActivity stores
 * MD5(getDeviceIdUnique(context)) once as the "key_device_id" preference (sent as identity_id).
 */
public class VerifyCheckInCheckOut {

    /**
     * Lower-case hex MD5 of the UTF-8 bytes, always 32 characters. Null input hashes as "".
     */
    public String MD5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is part of every Java platform; this cannot happen.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The Settings.Secure ANDROID_ID, which stays the same for this app on this device. When the
     * platform gives none, a random UUID is returned; the caller stores the hash, so it stays
     * fixed from then on.
     */
    public String getDeviceIdUnique(Context context) {
        String androidId = null;
        if (context != null) {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (TextUtils.isEmpty(androidId)) {
            androidId = UUID.randomUUID().toString();
        }
        return androidId;
    }
}
