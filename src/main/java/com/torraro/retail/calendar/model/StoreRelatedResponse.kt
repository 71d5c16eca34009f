/*
 * Response that adds a nullable, Gson-filled list of store-related groups to the base response
 * fields.
 */
package com.torraro.retail.calendar.model

import com.torraro.retail.database.bean.BaseResponse
import com.google.gson.annotations.SerializedName

class StoreRelatedResponse : BaseResponse() {
  @SerializedName("list")
  var list : List<StoreRelatedModel>? = null
    private set

  companion object {
  }
}
