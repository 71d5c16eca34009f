/*
 * Summarises an order for display, with counts and amounts as preformatted strings. Only the five
 * public fields can be read from outside; the status, date, amount and other fields below are
 * private.
 */
package com.torraro.retail.pup.model

import java.io.Serializable

class OrderInfoModel : Serializable {
    val order_id : String? = null
    val created_date : String? = null
    val total_product : String? = null
    val show_order_total_items : String? = null
    val formatted_total_amount : String? = null

    private val status_name : String? = null
    private val formatted_date : String? = null
    private val total_amount : String? = null
    private val order_status : String? = null
    private val task_id : String? = null
    private val item_type : String? = null
    private val thumbnail : String? = null
    private val is_repeat : String? = null
}
