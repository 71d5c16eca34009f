/*
 * Carries a barcode lookup reply: the matched SubCategoryChild product and a task id, both
 * nullable.
 */
package com.torraro.retail.pup.model

import com.torraro.retail.models.sellThroughModel.SubCategoryChild

import java.io.Serializable

class BarCodeProductCodeResult : Serializable{
    private val result: Int? = null
    val product_info : SubCategoryChild? = null
    val task_id : String? = null
}
