/*
 * One selectable receipt entry in an order finder list.
 */
package com.torraro.retail.pup.model

import com.torraro.retail.base.recycle.ItemChangeAble

import java.io.Serializable

class OrderFinderReceiptModel : Serializable,ItemChangeAble{
    val id: String? = null
    val name: String? = null
    private val type: Int? = null
    private val businesspanelist_id: String? = null
    var isCheck:Boolean = false



    /**
     * Exposes the private type field, which cannot otherwise be read.
     */
    fun getType_2() = type

    /**
     * Matching on both id and isCheck means that toggling the check makes the diff see a changed
     * item rather than the same one.
     */
    override fun areItemsTheSame(newData: Any): Boolean {
       return if (newData is OrderFinderReceiptModel){
            this.id == newData.id && this.isCheck == newData.isCheck
        }else{
            false
        }
    }


}
