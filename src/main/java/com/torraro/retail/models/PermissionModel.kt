/*
 * Holds a name/value pair read by Gson, with value equality over both fields.
 */
package com.torraro.retail.models

import com.google.gson.annotations.SerializedName

class PermissionModel(
        @SerializedName("name")
        val name: String? = null,
        @SerializedName("value")
        val value: String? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PermissionModel) return false

        if (name != other.name) return false
        if (value != other.value) return false

        return true
    }

    /**
     * Null fields count as 0; for a null name and a value of "a", the result is 31 * 0 + 97 = 97.
     */
    override fun hashCode(): Int {
        var result = name?.hashCode() ?: 0
        result = 31 * result + (value?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PermissionModel(name=$name, value=$value)"
    }

    companion object
}
