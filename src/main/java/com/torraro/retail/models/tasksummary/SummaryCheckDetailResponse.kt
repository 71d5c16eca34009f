/*
 * Gson-mapped response with vid and hid values, a task id, a task_list of strings, the current
 * task id and an optional DataModel payload.
 */
package com.torraro.retail.models.tasksummary

import com.torraro.retail.database.bean.BaseResponse
import com.torraro.retail.models.Timeline.DataModel
import com.google.gson.annotations.SerializedName

class SummaryCheckDetailResponse(
    @SerializedName("vid") val vId: String? = null,
    @SerializedName("hid") val hId: String? = null,
    @SerializedName("task_id") val taskId: String? = null,
    @SerializedName("task_list") val taskList: List<String> = arrayListOf(),
    @SerializedName("current_task_id") val currentTaskId: String? = null,
    @SerializedName("data") val data: DataModel? = null
) : BaseResponse() {

    companion object
}
