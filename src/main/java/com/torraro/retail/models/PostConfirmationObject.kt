/*
 * Holds an optional extra-params string and value from JSON, Serializable for passing between
 * components.
 */
package com.torraro.retail.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PostConfirmationObject(
        @SerializedName("extra_params")
        val extraParams: String? = null,
        @SerializedName("value")
        val value: String? = null
) : Serializable {
    companion object
}
