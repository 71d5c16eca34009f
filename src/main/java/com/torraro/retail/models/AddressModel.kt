/*
 * Holds one address option from Gson, with a nullable id and name.
 */
package com.torraro.retail.models

import com.google.gson.annotations.SerializedName

class AddressModel(
    @SerializedName("id")
    val id: String? = null,

    @SerializedName("name")
    val name: String? = null
) {
    companion object
}
