/*
 * Ties a store list id and optional start and end dates to a mutable list of DynamicMessageItem
 * entries. DynamicDescription holds these under dynamic_store_list, and the list defaults to
 * empty.
 */
package com.torraro.retail.models.dynamicmessage

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class DynamicStoreListDescription(
    @field:SerializedName("id") val id: String? = null,

    @field:SerializedName("dynamic_list")
    val dynamicList: MutableList<DynamicMessageItem> = ArrayList(),

    @field:SerializedName("start_date") val startDate: String? = null,
    @field:SerializedName("end_date") val endDate: String? = null
) : Serializable {
    companion object
}
