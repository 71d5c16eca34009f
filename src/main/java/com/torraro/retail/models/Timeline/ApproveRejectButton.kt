/*
 * Serializable Gson model of one button, with colour, confirmation message, id, delete flag and
 * status name as readable nullable strings. Setters are private, so outside code can read these
 * values but not assign them.
 */
package com.torraro.retail.models.Timeline

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ApproveRejectButton : Serializable {
    @SerializedName("color")
    var color: String? = null
        private set
    @SerializedName("confirm_msg")
    var confirmMessage: String? = null
        private set
    @SerializedName("id")
    var id: String? = null
        private set
    @SerializedName("is_delete")
    var isDelete: String? = null
        private set
    /**
     * Gson fills this from "order_type", but it has no accessor outside the class.
     */
    @SerializedName("order_type")
    private var orderType: String? = null
    @SerializedName("status_name")
    var statusName: String? = null
        private set

    companion object
}
