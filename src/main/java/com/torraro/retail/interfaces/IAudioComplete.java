package com.torraro.retail.interfaces;

/**
 * Called when an audio upload step is over, whatever its outcome, so the next one can start.
 */
public interface IAudioComplete {
    void onCompleted();
}
