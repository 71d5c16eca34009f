/*
 * Holds a signature's id, name, type and image URL, each read from its JSON key by Gson.
 */
package com.torraro.retail.signature.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class SignatureModel(
    @SerializedName("id")
    val id: String? = null,

    @SerializedName("name")
    var name: String? = null,

    @SerializedName("type")
    private var type: String? = null,

    @SerializedName("signature_url")
    var signatureURL: String? = null
) : Serializable {
    /**
     * Marked transient, so Java serialization and Gson's default settings both skip this flag.
     */
    @Transient
    var isChange: Boolean = false

    companion object {

    }
}
