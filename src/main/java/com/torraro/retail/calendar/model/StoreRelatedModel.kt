/*
 * Named group of store-related items deserialized by Gson, with id, key, display name, item label
 * and filter ids. The filter ids are private, so code outside the class cannot read them.
 */
package com.torraro.retail.calendar.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class StoreRelatedModel(
  @SerializedName("id")
  val id: String? = null,
  @SerializedName("key")
  val key: String? = null,
  @SerializedName("name")
  val name: String? = null,
  @SerializedName("list")
  val list: List<StoreRelatedItem>? = null,
  @SerializedName("filter_ids")
  private val filterIds: List<String>? = null,
  @SerializedName("item_name")
  val itemName: String? = null,
  ) : Serializable {

  companion object {
  }
}
