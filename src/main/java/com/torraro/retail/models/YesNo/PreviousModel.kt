/*
 * Holds one name/value pair of strings from JSON; as a data class, equality and hashing use both
 * values.
 */
package com.torraro.retail.models.YesNo

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class PreviousModel(
    @SerializedName("name")
    val name     : String? = null,
    @SerializedName("value")
    val value    : String? = null
    ) : Serializable {

    companion object
}
