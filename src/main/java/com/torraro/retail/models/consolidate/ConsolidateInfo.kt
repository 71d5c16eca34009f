/*
 * Describes one consolidated row as key, value, color and message strings from JSON, plus display
 * flags, and only isHeader can change after construction.
 */
package com.torraro.retail.models.consolidate

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * surveyId, isHeader and isUnderline have no SerializedName, so Gson matches them by their field
 * names.
 */
class ConsolidateInfo(
    @field:SerializedName("key") val key: String? = null,
    @field:SerializedName("value") val value: String? = null,
    @field:SerializedName("color") val color: String? = null,

    @field:SerializedName("msg")
    val msg: String? = null,

    val surveyId: String? = null,

    var isHeader: Boolean = false,

    val isUnderline: Boolean = false

) : Serializable {

    companion object
}
