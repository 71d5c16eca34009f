package com.torraro.retail.models.verifysms

import com.torraro.retail.database.bean.BaseResponse
import com.google.gson.annotations.SerializedName

/**
 * Reply of /retail/VerifyCode for a task answered offline: taskId is the server task the answers
 * now belong to.
 */
class VerifySMSOfflineResponse : BaseResponse() {
    @SerializedName("task_id")
    val taskId: String? = null
}
