/*
 * Pairs a content string with a key, both read from JSON and assignable only within this class.
 */
package com.torraro.retail.models.dynamicmessage

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class DynamicYesNoOption : Serializable {
    @SerializedName("content")
    var content: String? = null
        private set

    @SerializedName("key")
    var key: String? = null
        private set

    companion object
}
