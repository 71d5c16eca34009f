package com.torraro.retail.interfaces;

/**
 * Told that an offline check-in was stored, with the id of its local record.
 */
public interface ICheckInOfflineStatus {
    void onSuccess(long recordId);
}
