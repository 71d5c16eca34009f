/*
 * Describes one dynamic message entry as key, value, url and type strings, each read from the JSON
 * key of the same name and null when that key is missing.
 */
package com.torraro.retail.models.dynamicmessage

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class DynamicMessageItem(
    @field:SerializedName("key")
    val key: String? = null,

    @field:SerializedName("value")
    val value: String? = null,

    @field:SerializedName("url")
    val url: String? = null,

    @field:SerializedName("type")
    val type: String? = null
) : Serializable {
    companion object
}
