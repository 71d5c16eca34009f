/*
 * Holds an id, key and value as strings that Gson fills from id, key and value. Private setters
 * stop assignment from outside the class.
 */
package com.torraro.retail.models.dynamicmessage

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class DynamicStoreListItem : Serializable {
    @SerializedName("id")
    var id: String? = null
        private set

    @SerializedName("key")
    var key: String? = null
        private set

    @SerializedName("value")
    var value: String? = null
        private set

    companion object
}
