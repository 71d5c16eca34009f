/*
 * Holds a display condition read by Gson, made of an id, a private key and a list of option types.
 * Outside the class, id and optionType are read-only.
 */
package com.torraro.retail.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class DisplayCondition : Serializable {

    @SerializedName("id")
    var id: String? = null
        private set

    @SerializedName("key")
    private var key: String? = null

    @SerializedName("option_type")
    var optionType: List<String>? = null
        private set

    companion object
}
