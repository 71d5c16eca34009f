package com.torraro.retail.interfaces;

import org.json.JSONObject;

/**
 * Receiver of a request made on its behalf: the waiting indicator is hidden first, then the
 * reply is handed over on success.
 */
public interface RequestListener {
    void hideWaiting();

    void requestSuccess(JSONObject jsonObject);
}
