/*
 * Selectable store-related option with an id and a name, read from JSON by Gson.
 */
package com.torraro.retail.calendar.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class StoreRelatedItem(
  @SerializedName("id")
  val id: String? = null,
  @SerializedName("name")
  val name: String? = null
  , ) : Serializable {
  /**
   * Kept outside the constructor, so equals and copy ignore it.
   */
  var isSelected: Boolean = false

  companion object {
  }
}
