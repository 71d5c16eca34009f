/*
 * Holds an optional name, value and id pair read by Gson, and is Java-Serializable so it can be
 * passed in bundles.
 */
package com.torraro.retail.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class OtherItem(
        @SerializedName("name")
        val name: String? = null,
        @SerializedName("value")
        val value: String? = null,
        @SerializedName("id")
        val id: String? = null
) : Serializable {
    companion object
}
