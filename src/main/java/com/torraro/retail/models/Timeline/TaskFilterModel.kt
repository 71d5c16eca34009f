/*
 * Gson model of a filter with a title and survey id, both private fields with no accessors.
 */
package com.torraro.retail.models.Timeline

import com.google.gson.annotations.SerializedName

class TaskFilterModel {
    @SerializedName("title")
    private var title: String? = null

    @SerializedName("surveyid")
    private var surveyId: String? = null

    companion object
}
