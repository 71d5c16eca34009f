/*
 * Check-out observer that clears the saved online check-in on success, ignores failure, and fits
 * checkOutWithParams; it passes false to BaseObserver.
 */
package com.torraro.retail.utils;

import com.torraro.retail.retrofit.BaseObserver;

import org.json.JSONObject;

class ClearOnlineCheckInObserver extends BaseObserver<String> {
    @Override
    public void onSuccess(final JSONObject result, String msg) {
        AppUtils.clearOnlineCheckedIn();
    }

    @Override
    public void onFailure(Throwable throwable, String msg) {
    }

    protected ClearOnlineCheckInObserver() {
        super(false);
    }
}
