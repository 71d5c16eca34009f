/*
 * Holds a coupon check reply: the products the coupon applies to, the coupon's details and a data
 * string.
 */
package com.torraro.retail.pup.model

import com.torraro.retail.models.sellThroughModel.SubCategoryChild

import java.io.Serializable

class VerifyCouponResult : Serializable {
    private val result:Int?=null
    val items : List<SubCategoryChild>? = null
    val coupon_info : CouponModel? = null
    val coupon_data : String? = null
}
