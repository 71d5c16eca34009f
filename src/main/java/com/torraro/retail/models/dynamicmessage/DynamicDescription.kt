/*
 * Holds dynamic content text and a mutable list of per-store descriptions. Every parameter has a
 * default, so when dynamic_store_list is missing the list starts empty.
 */
package com.torraro.retail.models.dynamicmessage

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class DynamicDescription(
    @field:SerializedName("dynamic_content")
    val dynamicContent: String? = null,

    @field:SerializedName("dynamic_store_list")
    val dynamicStoreListDescription: MutableList<DynamicStoreListDescription> = ArrayList()
) : Serializable
