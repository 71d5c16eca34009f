// Stand-in for the AWS Mobile SDK for Android (com.amazonaws:aws-android-sdk-s3): not served by the registry and no network here; the SDK's network watcher, here a per-process singleton.
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.content.Context;

public final class TransferNetworkLossHandler {

    private static TransferNetworkLossHandler instance;

    private final Context context;

    private TransferNetworkLossHandler(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized TransferNetworkLossHandler getInstance(Context context) {
        if (instance == null) {
            if (context == null) {
                throw new IllegalArgumentException("Context cannot be null.");
            }
            instance = new TransferNetworkLossHandler(context);
        }
        return instance;
    }
}
