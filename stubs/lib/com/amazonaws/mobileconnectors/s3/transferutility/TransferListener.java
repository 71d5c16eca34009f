// Stand-in for the AWS Mobile SDK for Android (com.amazonaws:aws-android-sdk-s3): not served by the registry and no network here; told how a transfer goes.
package com.amazonaws.mobileconnectors.s3.transferutility;

public interface TransferListener {
    void onStateChanged(int id, TransferState state);

    void onProgressChanged(int id, long bytesCurrent, long bytesTotal);

    void onError(int id, Exception ex);
}
