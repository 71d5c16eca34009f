/*
 * Holds a min/max pair read from JSON as nullable strings, so callers parse them into numbers
 * themselves.
 */
package com.torraro.retail.models.YesNo

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class RangeOfLimit : Serializable {
    @SerializedName("value_min")
    var minValue: String? = null
        private set
    @SerializedName("value_max")
    var maxValue: String? = null
        private set

    companion object
}
