// Stand-in for the AWS Mobile SDK for Android (com.amazonaws:aws-android-sdk-s3): not served by the registry and no network here; reports on one upload.
package com.amazonaws.mobileconnectors.s3.transferutility;

/**
 * The upload has already ended when the observer is handed out; a listener set on it hears the end
 * at once: the error, then the FAILED state, as the SDK reports a failed transfer.
 */
public class TransferObserver {

    private final int id;
    private final TransferState state;
    private final Exception error;

    TransferObserver(int id, TransferState state, Exception error) {
        this.id = id;
        this.state = state;
        this.error = error;
    }

    public int getId() {
        return id;
    }

    public TransferState getState() {
        return state;
    }

    /** The listener has already heard the end in setTransferListener; none is kept. */
    public void cleanTransferListener() {
    }

    public void setTransferListener(TransferListener listener) {
        if (listener == null) {
            return;
        }
        if (error != null) {
            listener.onError(id, error);
        }
        listener.onStateChanged(id, state);
    }
}
