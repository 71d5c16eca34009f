/*
 * Response that carries one notification's detail under the data key. The field stays null when
 * that key is absent.
 */
package com.torraro.retail.models.noti

import com.torraro.retail.database.bean.BaseResponse
import com.torraro.retail.models.NotificationData
import com.google.gson.annotations.SerializedName

class NotificationDetailResponse : BaseResponse() {

    @SerializedName("data")
    val data: NotificationData? = null

    companion object {}
}
