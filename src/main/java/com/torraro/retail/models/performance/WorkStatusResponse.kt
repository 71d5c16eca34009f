/*
 * Response whose work status rows come from the list key. The field stays null when that key is
 * absent.
 */
package com.torraro.retail.models.performance

import com.torraro.retail.database.bean.BaseResponse
import com.google.gson.annotations.SerializedName

class WorkStatusResponse : BaseResponse() {

    @SerializedName("list")
    val data: List<WorkStatusModel>? = null

    companion object {}
}
