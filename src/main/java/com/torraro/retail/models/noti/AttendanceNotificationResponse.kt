/*
 * Response whose list key holds the attendance items. Because data is lateinit, reading it throws
 * when the key is missing.
 */
package com.torraro.retail.models.noti

import com.torraro.retail.database.bean.BaseResponse
import com.google.gson.annotations.SerializedName

class AttendanceNotificationResponse : BaseResponse() {

    @SerializedName("list")
    lateinit var data: List<AttendanceModel>
        private set

    companion object {}
}
