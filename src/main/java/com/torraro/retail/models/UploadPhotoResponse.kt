/*
 * Holds a url and a result string, each null when the JSON omits it.
 */
package com.torraro.retail.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class UploadPhotoResponse(
    @SerializedName("url") val url: String? = null,
    @SerializedName("result") val result: String? = null,
) : Serializable {
    companion object
}
