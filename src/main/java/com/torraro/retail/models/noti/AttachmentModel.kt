/*
 * Serializable attachment read from the JSON name, link and icon keys. Because icon is private,
 * only name and link can be read from outside.
 */
package com.torraro.retail.models.noti

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class AttachmentModel(
    @SerializedName("name") val name: String? = null,
    @SerializedName("link") val link: String? = null,
    @SerializedName("icon") private val icon: String? = null,
) : Serializable {
    companion object {}
}
