/*
 * Gson-mapped server response with a list of content strings plus vid and hid values.
 */
package com.torraro.retail.models.tasksummary

import com.torraro.retail.database.bean.BaseResponse
import com.google.gson.annotations.SerializedName

class SummaryCheckContentResponse(
    @SerializedName("content") val content: List<String> = arrayListOf(),
    @SerializedName("vid") val vId: String? = null,
    @SerializedName("hid") val hID: String? = null
) : BaseResponse() {

    companion object
}
