/*
 * A brand list response. brands starts as the constructor argument, an empty list by default, and
 * only the constructor or Gson can replace it.
 */
package com.torraro.retail.models.reward

import com.torraro.retail.database.bean.BaseResponse
import com.google.gson.annotations.SerializedName

class GetBrandResponse(brands: List<BrandItem> = java.util.ArrayList()) : BaseResponse() {

    companion object

    @field:SerializedName("brands")
    var brands: List<BrandItem> = brands
        private set
}
