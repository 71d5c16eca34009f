/*
 * Reads the saved translation language from shared preferences and checks whether the app locale
 * is Japanese.
 */
package com.torraro.retail.utils

import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.models.language.LanguageModel
import com.google.gson.Gson
import com.yariksoffice.lingver.Lingver

import java.util.Locale

class LanguageHelper {
    companion object {
        val translateLanguage: LanguageModel?
            get() {
                return try {
                    val translateLanguageString =
                        AppHelper.sp.getString("translate_language_model", "")
                    // Malformed JSON throws here and is caught below, so callers get null instead
                    // of a crash.
                    Gson().fromJson(translateLanguageString, LanguageModel::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }
        /**
         * Relies on Locale equality, so a locale that carries a country, such as ja-JP, does not
         * match.
         */
        fun isJapanese(): Boolean =
            Lingver.getInstance().getLocale() == Locale.JAPANESE
    }
}
