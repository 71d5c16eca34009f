/*
 * Holds one name and value pair from Gson; each is null when missing from the JSON.
 */
package com.torraro.retail.merchandise.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class MerchandiseData: Serializable {
    @SerializedName("name")

    val name: String? = null
    @SerializedName("value")

    val value: String? = null

    companion object {
    }
}
