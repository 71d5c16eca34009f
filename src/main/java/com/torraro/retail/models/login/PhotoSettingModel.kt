/*
 * Photo setting read from JSON, made of a type plus an hour format string and a day format string.
 * All three are nullable and stay null unless the JSON has them.
 */
package com.torraro.retail.models.login

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PhotoSettingModel : Serializable {
    @SerializedName("type")
    val type: String? = null

    @SerializedName("hour_format")
    val hourFormat: String? = null

    @SerializedName("day_format")
    val dayFormat: String? = null

    companion object {}
}
