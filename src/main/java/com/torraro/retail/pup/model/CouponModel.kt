/*
 * Describes a coupon and lets list diffing through ItemChangeAble match coupons by their private
 * id.
 */
package com.torraro.retail.pup.model

import com.torraro.retail.base.recycle.ItemChangeAble

import java.io.Serializable

class CouponModel : Serializable,ItemChangeAble {
    val coupon_code: String? = null
    val description: String? = null
    private val id: String? = null
    private val value:Int? = null
    val name: String? = null

    /**
     * Two coupons whose ids are both null count as the same item, and any object that is not a
     * CouponModel gives false.
     */
    override fun areItemsTheSame(newData: Any): Boolean {
        return if (newData is CouponModel){
            id == newData.id
        }else{
            false
        }
    }
}
