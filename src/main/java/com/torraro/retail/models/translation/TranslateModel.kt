package com.torraro.retail.models.translation

import com.google.gson.annotations.SerializedName

/**
 * Reply of the Google Cloud Translation v2 "translate" call:
 * {"data":{"translations":[{"translatedText":...}]}}.
 */
class TranslateModel(
    @SerializedName("data")
    val data: TranslateData? = null
) {
    class TranslateData(
        @SerializedName("translations")
        val translations: List<Translation>? = null
    )

    class Translation(
        @SerializedName("translatedText")
        val translationText: String? = null
    )
}
