/*
 * Gson-mapped response holding a task id, a SummaryTable, and text values for the summary name,
 * approval, signature enabling and approve or reject status.
 */
package com.torraro.retail.models.tasksummary

import com.torraro.retail.database.bean.BaseResponse
import com.google.gson.annotations.SerializedName

class SummaryCheckResponse(
    @SerializedName("task_id") val taskId: String? = null,
    @SerializedName("table") val table: SummaryTable? = null,
    @SerializedName("summary_name") var summaryName: String? = null,
    @SerializedName("summary_approval") var summaryApproval: String? = null,
    @SerializedName("signature_enable") var signatureEnable: String? = null,
    @SerializedName("approve_status") var approveStatus: String? = null,
    @SerializedName("reject_status") var rejectStatus: String? = null
) : BaseResponse() {
    companion object
}
