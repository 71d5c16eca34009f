/*
 * Response extending BaseResponse that adds the Gson-mapped "reason_list" array of ReasonModel
 * items. The list is null when the key is absent.
 */
package com.torraro.retail.models.Timeline

import com.torraro.retail.database.bean.BaseResponse
import com.google.gson.annotations.SerializedName

class GetReasonsListResponse : BaseResponse() {
    @SerializedName("reason_list")
    var reasons: List<ReasonModel>? = null
        private set

    companion object
}
