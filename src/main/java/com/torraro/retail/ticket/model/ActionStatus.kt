/*
 * Gson-mapped status option with a UI selection flag and a default flag.
 */
package com.torraro.retail.ticket.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ActionStatus (
    @SerializedName("status") val status: String?,
    @SerializedName("name") val name: String?,
    @SerializedName("color") val color: String?,
    @SerializedName("default") private val default: String? = null,
): Serializable {

    var isSelected = false

    val isSelectedAsDefault: Boolean
        get() {
            // Only the exact string "1" means default; null or any other value is false.
            return default == "1"
        }

    companion object {

    }
}
