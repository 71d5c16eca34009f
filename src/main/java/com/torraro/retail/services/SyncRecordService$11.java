package com.torraro.retail.services;

import com.torraro.retail.interfaces.ISurveyRecordingComplete;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.utils.FireBaseEvent;

import io.reactivex.disposables.Disposable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Observer for one survey audio upload. syncRecordService must be set before subscribing; callback
 * may be null.
 */
class SyncRecordService$11 extends BaseObserver<String> {

    SyncRecordService syncRecordService;

    ISurveyRecordingComplete callback;

    protected SyncRecordService$11() {
        super(false);
    }

    @Override
    public void onSubscribe(Disposable disposable) {
    }

    @Override
    public void onSuccess(JSONObject response, String httpMessage) {
    }

    @Override
    public void onError(Throwable th) {
        super.onError(th);
    }

    @Override
    public void onNext(String s) {
        try {
            try {
                JSONObject j = new JSONObject(s);
                // A missing result reads as 0 and counts as a failure, the same as any value other
                // than 1.
                int result = j.optInt("result");
                if (result != 1) {
                    syncRecordService.countErrors("COUNT_AUDIOS_ERROR");
                    FireBaseEvent.logEvent("survey_record_failed");
                }
                // Progress advances for failed and successful uploads alike, so the total still
                // completes.
                syncRecordService.updateProgressForAudio();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } finally {
            ISurveyRecordingComplete iSurveyRecordingComplete = this.callback;
            if (iSurveyRecordingComplete != null) {
                iSurveyRecordingComplete.onCompleted();
            }
        }
    }

    @Override
    public void onFailure(final Throwable error, String errorMsg) {
        // A transport failure is counted exactly like a result other than 1.
        syncRecordService.countErrors("COUNT_AUDIOS_ERROR");
        syncRecordService.updateProgressForAudio();
        FireBaseEvent.logEvent("survey_record_failed");
        ISurveyRecordingComplete iSurveyRecordingComplete = this.callback;
        if (iSurveyRecordingComplete != null) {
            iSurveyRecordingComplete.onCompleted();
        }
    }
}
