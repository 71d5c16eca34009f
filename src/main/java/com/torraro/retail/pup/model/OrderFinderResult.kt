/*
 * Holds one order finder reply: a title, an optional question, receipt entries and an end flag.
 */
package com.torraro.retail.pup.model

import com.torraro.retail.models.QuestionModel
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class OrderFinderResult : Serializable {
    private val result : Int? = null
    val question : QuestionModel? = null
    /**
     * Declared as a mutable var, so callers can replace the list or extend it in place.
     */
    var data: MutableList<OrderFinderReceiptModel>?= null
    val title : String? = null

    /**
     * Read from the JSON key is_end, and it stays false when the key is absent.
     */
    @SerializedName("is_end")
    var isEnd = false

    companion object{
    }
}
