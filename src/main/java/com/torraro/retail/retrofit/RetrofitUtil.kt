/*
 * Maps two kinds of network error to string resources and returns null for any other throwable, so
 * callers can fall back to their own message.
 */
package com.torraro.retail.retrofit

import com.torraro.retail.R
import com.torraro.retail.helpers.AppHelper

import java.net.UnknownHostException

import retrofit2.HttpException

class RetrofitUtil {
    companion object {
        /**
         * An HttpException with code 503 gets error_503 and an UnknownHostException gets
         * receive_error_body_empty; every other HTTP code returns null.
         */
        fun getOverrideErrorMessage(e: Throwable): String? {
            val appContext = AppHelper.getAppContext()

            return if (e is HttpException && e.code() == 503)
                appContext.getString(R.string.error_503)
            else if (e is UnknownHostException)
                appContext.getString(R.string.receive_error_body_empty)
            else null
        }
    }
}
