// Stand-in for the AWS Mobile SDK for Android (com.amazonaws:aws-android-sdk-s3): not served by the registry and no network here; the states of a transfer.
package com.amazonaws.mobileconnectors.s3.transferutility;

public enum TransferState {
    WAITING,
    IN_PROGRESS,
    PAUSED,
    RESUMED_WAITING,
    COMPLETED,
    CANCELED,
    FAILED,
    WAITING_FOR_NETWORK,
    UNKNOWN
}
