/*
 * Holds a name and a color string, which Gson writes into private fields and callers read only
 * through getters.
 */
package com.torraro.retail.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class UserAvatarName : Serializable {
    @SerializedName("name")
    private var name: String? = null

    @SerializedName("color")
    private var color: String? = null

    fun getName(): String? {
        return name
    }

    fun getColor(): String? {
        return color
    }

    companion object
}
