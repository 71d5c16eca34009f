/*
 * One product's entry within a promotion as Gson fills it: its id, scheme id and discount price,
 * all kept as strings.
 */
package com.torraro.retail.promotion.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PromotionProduct: Serializable {
    @SerializedName("product_id")
    var productId:String? = null
        private set
    @SerializedName("scheme_id")
    private var schemeId:String? = null
    @SerializedName("discount_price")
    var discountPrice:String? = null
        private set

    companion object
}
