/*
 * Describes one product line in an order pack, where formatted_price, quantity, thumbnail and name
 * are writable.
 */
package com.torraro.retail.pup.model

import com.torraro.retail.base.recycle.ItemChangeAble

import java.io.Serializable

class OrderProductModel : Serializable, ItemChangeAble {
    private var id:String = ""
    private val productid : String? = null
    private val code: String? = null
    private val price: String? = null
    private val weight: String? = null
    private val category: String? = null
    private val brandid: String? = null
    private val category_code: String? = null
    private val amount: String? = null
    private val price_gross: String? = null
    private val formatted_amount : String? = null
    var formatted_price: String?= null
    var quantity: String? = null
    /**
     * Computed once at construction from quantity, which is null at that point, so it holds the
     * text "null" and does not follow later changes to quantity.
     */
    private var quantityString:String = quantity.toString()
    val qty: String? = null
    var thumbnail: List<String>? = null
    var name: String? = null

    /**
     * Always true, so any two items, even of other types, count as the same item during diffing.
     */
    override fun areItemsTheSame(newData: Any): Boolean {
        return true
    }
}
