/*
 * Deep-copies an answer list through a Gson JSON round trip, so the copy shares no objects with
 * the source.
 */
package com.torraro.retail.extension

import com.torraro.retail.models.YesNo.FlexibleAnswerModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

fun List<FlexibleAnswerModel>?.copy(): List<FlexibleAnswerModel>? {
    return try {
        val type = object : TypeToken<List<FlexibleAnswerModel?>?>() {}.type
        Gson().fromJson<List<FlexibleAnswerModel>>(Gson().toJson(this), type)
    } catch (exception: java.lang.Exception) {
        exception.printStackTrace()
        // On failure the same list comes back uncopied.
        this
    }

}
