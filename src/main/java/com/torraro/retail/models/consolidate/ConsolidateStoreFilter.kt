/*
 * Pairs a store location id with its name, read from storelocationid and name, and each is null
 * when its key is absent.
 */
package com.torraro.retail.models.consolidate

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ConsolidateStoreFilter(
    @field:SerializedName("storelocationid")
    val storelocationId: String? = null,

    @field:SerializedName("name")
    val name: String? = null
) : Serializable {
    companion object
}
