/*
 * Holds one name and value pair that Gson fills from the "name" and "value" JSON keys, and is
 * Serializable.
 */
package com.torraro.retail.qandmev2.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ConfirmationButton(
    @SerializedName("name") val name: String? = null,
    @SerializedName("value") val value: String? = null
): Serializable {
    companion object {

    }
}
