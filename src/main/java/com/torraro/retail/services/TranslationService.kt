/*
 * Sends text to the Google Cloud Translation v2 endpoint and hands the first translation, with
 * HTML entities decoded, to a callback. On a request failure or a parse exception, the callback
 * gets the original text back instead.
 */
package com.torraro.retail.services

import android.text.Html

import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.models.translation.TranslateModel
import com.torraro.retail.retrofit.BaseObserver
import com.torraro.retail.retrofit.HttpRetrofitClientBase
import com.google.gson.Gson

import org.json.JSONObject

import timber.log.Timber

class TranslationService {

    companion object {

        fun translateText(contents: String, target: String, callback: (String?) -> Unit) {
            val params = HashMap<String, String>()
            params["q"] = contents
            params["target"] = target
            // The key and the base URL are read from shared preferences, and the URL falls back to
            // the public translation.googleapis.com host when it is unset.
            params["key"] = "${AppHelper.sp.getString("google_map_key", "")}"
            HttpRetrofitClientBase.getInstance().executeTranslation("${AppHelper.sp.getString("url_google_translation", "https://translation.googleapis.com")}/language/translate/v2", params, object : BaseObserver<String>(true) {
                override fun onSuccess(json: JSONObject?, response: String?) {
                    try {
                        val parser = Gson()
                        val model = parser.fromJson(response, TranslateModel::class.java)
                        // If the response holds no translation text, the callback is never
                        // invoked, so a caller waiting on it gets no result at all.
                        model?.data?.translations?.firstOrNull()?.translationText?.let {
                            // Html.fromHtml decodes entities such as &amp; in the returned text
                            // into plain characters.
                            correctSpecialCharacter(it)?.let { result ->
                                callback.invoke(result)
                                Timber.d("RESULT =====> $result")
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        callback?.invoke(contents)
                    }

                }

                // Falls back to the untranslated contents so the caller always receives some text
                // on failure.
                override fun onFailure(error: Throwable?, response: String?) {
                    callback?.invoke(contents)
                }
            })
        }

        /**
         * Returns null only for null input; for example, "Tom &amp; Jerry" becomes "Tom & Jerry".
         */
        fun correctSpecialCharacter(text: String?): String? {
            return text?.let {
                Html.fromHtml(it).toString()
            }
        }
    }

}
