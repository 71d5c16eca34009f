/*
 * Holds a message, a list of ConfirmationButton entries and an extra_params string read by Gson,
 * with the button list starting empty when none is given.
 */
package com.torraro.retail.qandmev2.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ConfirmationObject(
    @SerializedName("msg") val message: String? = null,
    @SerializedName("button") val buttons: List<ConfirmationButton> = mutableListOf(),
    @SerializedName("extra_params") val extraParams: String? = null
) : Serializable {
    companion object {

    }
}
