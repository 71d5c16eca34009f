/*
 * One chart series or point read from JSON. It has a list of data strings, a single value, a label
 * and a color, and each field is nullable.
 */
package com.torraro.retail.models.performance

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ChartModel : Serializable {
    @SerializedName("data")
    val data: List<String>? = null

    @SerializedName("value")
    val value: String? = null

    @SerializedName("label")
    val label: String? = null

    @SerializedName("color")
    val color: String? = null

    companion object {}
}
