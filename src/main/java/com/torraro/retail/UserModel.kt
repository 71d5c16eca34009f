/*
 * Carries a user's id, name and type as read by Gson, plus a mutable selection flag.
 */
package com.torraro.retail

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class UserModel(
    @Expose
    @SerializedName("id")
    val id: String? = null,
    @Expose(
        serialize = false,
        deserialize = true,
    )
    @SerializedName("name")
    val name: String? = null,
    @Expose
    @SerializedName("type")
    private val type: String? = null,
) : Serializable {

    var isSelected: Boolean = false
}
