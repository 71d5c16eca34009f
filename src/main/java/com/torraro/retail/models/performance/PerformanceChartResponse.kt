/*
 * Response that carries the list of ChartData under the data key. The list stays null when that
 * key is absent.
 */
package com.torraro.retail.models.performance

import com.torraro.retail.database.bean.BaseResponse
import com.google.gson.annotations.SerializedName

class PerformanceChartResponse : BaseResponse() {
    @SerializedName("data")
    val data: List<ChartData>? = null

    companion object {}
}
