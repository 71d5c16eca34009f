/*
 * Gson-mapped survey id and title; the private surveyId leaves only title readable outside the
 * class.
 */
package com.torraro.retail.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ElearningRequiredItem(
    @SerializedName("surveyid")
    private val surveyId: String? = null,
    @SerializedName("title")
    val title: String? = null
) : Serializable {

    companion object
}
