/*
 * Gson-mapped name with a TagItem list; as a data class it compares and hashes by both fields.
 */
package com.torraro.retail.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class EmbedTagList(
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("list")
    val list: List<TagItem>? = null
) : Serializable {
    companion object
}
