/*
 * Groups an order detail reply: summary info, the list of packs, member and store fields, a title
 * and an optional question.
 */
package com.torraro.retail.pup.model

import com.torraro.retail.models.QuestionModel

import java.io.Serializable

class OrderDetailResult : Serializable{
    private val result:String? = null
    val order_info:OrderInfoModel? = null
    val data : List<OrderDataModel>? = null

    val membership_type : String? = null
    val store_location_id : String? = null
    val title : String? = null


    val question : QuestionModel? = null
}
