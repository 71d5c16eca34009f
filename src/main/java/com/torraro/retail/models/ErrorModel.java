/*
 * Holds an error response bound by Gson, with every field given a default so an absent key never
 * yields null.
 */
package com.torraro.retail.models;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ErrorModel implements Serializable {
    @SerializedName("result")
    private int result = 0;
    @SerializedName("msg")
    private String msg = "";
    @SerializedName("error_code")
    private String error_code = "";
    @SerializedName("error_message")
    private String error_message = "";

    public String getMsg() {
        // error_message wins when it is neither null nor empty; otherwise msg is returned as is.
        if (!TextUtils.isEmpty(error_message)) {
            return error_message;
        } else {
            return msg;
        }
    }

    public String getError_code() {
        return error_code;
    }

}
