package com.torraro.retail.interfaces;

/**
 * Called once when the upload of one survey recording has ended, whether it succeeded or failed,
 * so the next recording or the record itself can follow.
 */
public interface ISurveyRecordingComplete {
    void onCompleted();
}
