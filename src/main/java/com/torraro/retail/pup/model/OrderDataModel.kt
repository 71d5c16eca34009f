/*
 * Describes one delivery pack of an order and turns its status map into step labels for a progress
 * view. Reading getListStatusView returns the labels and also stores the index of the matching
 * status in currentStep. getCurrentStep therefore only reflects the status after that property has
 * been read.
 */
package com.torraro.retail.pup.model

import com.torraro.retail.base.recycle.ItemChangeAble
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class OrderDataModel : Serializable , ItemChangeAble{
    val pack_id: String? = null
    val delivery_date: String? = null
    val list_product: List<OrderProductModel>? = null
    /**
     * Defaults to "-1" when absent, and step matching compares it against the list_status keys.
     */
    @SerializedName("status")
    private val status: String = "-1"

    /**
     * Always false, so a diffing list treats every pack as a new item.
     */
    override fun areItemsTheSame(newData: Any): Boolean {
        return false
    }

    @SerializedName("list_status")
    private val list_status: Map<String,String> = emptyMap()

    private var currentStep:Int = 0


    /**
     * Example: the map {a:Packed, b:Sent, c:Done} with status b gives [Packed, Sent, Done] and
     * sets currentStep to 1. If no key matches, currentStep keeps its previous value, which is 0
     * at first.
     */
    val getListStatusView:List<String>
        get(){
            return list_status.entries.mapIndexed { index, entry ->
                if (entry.key == status) currentStep = index
                entry.value
            }
        }
    val totalStep:Int
        get(){
            return list_status.size
        }

    fun getCurrentStep():Int{
        return currentStep
    }


}
