/*
 * Models a checkout reply as nested serializable classes. The top level holds point figures and a
 * data object, the data object holds packs, and each pack holds a product list. Only the point
 * strings and data can be read from outside, and everything inside the nested classes is private.
 * No code here sets any field, so each one stays null unless it is filled by other means.
 */
package com.torraro.retail.pup.model

import java.io.Serializable

class BlueCheckOutResult:Serializable {
    private val result:Int? = null

    /**
     * Point values are kept as strings, not numbers, so callers must parse them before doing
     * arithmetic.
     */
    val earn_point: String? = null
    val max_redeem_point: String? = null
    val member_point: String? = null

    private val point_conversion: Int? = null
    private val enable_cash: String? = null
    private val coupon_info: CouponModel? = null

    val data : BlueCheckOutData? = null

    class BlueCheckOutData : Serializable
    {
        private val id: Int? = null
        private val name: String? = null
        private val description: String? = null
        private val avatar: String? = null
        private val packs : List<BlueCheckOutPack>? = null
    }

    class BlueCheckOutPack : Serializable
    {
        private val warehouse_id: Int? = null
        private val warehouse_code: String? = null
        private val pack_name: String? = null
        private val list_product : List<CheckOutProduct>? = null
    }

    /**
     * One line of a pack. Price, tax and quantity are strings, while amount alone is a Double.
     */
    class CheckOutProduct : Serializable
    {
        private val thumbnail: List<String>? = null
        private val productid: String? = null
        private val name: String? = null
        private val code: String? = null
        private val product_code: String? = null
        private val logistic_code: String? = null
        private val category: String? = null
        private val brandid: String? = null
        private val price: String? = null
        private val price_before_tax: String? = null
        private val tax: String? = null
        private val weight: String? = null
        private val allow_edit_quantity: String? = null
        private val batch_number: String? = null
        private val price_gross: String? = null
        private val amount: Double? = null
        private val formatted_price: String? = null
        private val quantity: String? = null
    }
}
