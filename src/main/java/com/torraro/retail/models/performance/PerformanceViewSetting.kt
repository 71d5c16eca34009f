/*
 * Serializable view setting that holds an id and a default string. Both are read from JSON and may
 * be null.
 */
package com.torraro.retail.models.performance

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PerformanceViewSetting(
    @SerializedName("id") val id: String? = null,
    @SerializedName("default") val default: String? = null
) : Serializable {
    companion object {}
}
