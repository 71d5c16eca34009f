/*
 * A tag read from JSON, with an id, a name and a group key.
 */
package com.torraro.retail.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class TagItem(
    @SerializedName("id") val id: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("group_key") val groupKey: String? = null,

) : Serializable {

    /**
     * It is declared outside the constructor, so the data-class equals, hashCode and copy ignore
     * it.
     */
    var viewId : String? = null

    companion object
}
