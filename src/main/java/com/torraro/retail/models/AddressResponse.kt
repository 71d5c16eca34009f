/*
 * Holds the result string and the address list, which is empty by default.
 */
package com.torraro.retail.models

import com.google.gson.annotations.SerializedName

class AddressResponse(
    @SerializedName("result")
    private val result: String? = null,

    @SerializedName("list")
    val address: List<AddressModel> = mutableListOf()
) {
    companion object
}
