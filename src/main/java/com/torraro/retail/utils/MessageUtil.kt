/*
 * Builds a two-line notice: the given event text, or the failed_load_answer_info string when that
 * text is null or blank, then a newline and the refer_recommended_offline_model suggestion.
 */
package com.torraro.retail.utils

import com.torraro.retail.R
import com.torraro.retail.helpers.AppHelper

public class MessageUtil {
    companion object {
        fun getRecommendOfflineModelMessage(eventMessage: String?): String {
            val context = AppHelper.getAppContext()
            val messageBuilder = StringBuilder()

            // The == true check treats null the same as blank text.
            if (eventMessage?.isNotBlank() == true) {
                messageBuilder.append(eventMessage)
            } else {
                val defaultModelMessage = context.getString(R.string.failed_load_answer_info)
                messageBuilder.append(defaultModelMessage)
            }
            messageBuilder.append("\n")
            val suggestionModelMessage = context.getString(R.string.refer_recommended_offline_model)
            messageBuilder.append(suggestionModelMessage)

            return messageBuilder.toString()
        }
    }
}
