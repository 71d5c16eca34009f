/*
 * Gson-mapped response wrapping a flat, possibly null list of NotificationData under "data".
 */
package com.torraro.retail.fragment.taskList.model

import com.torraro.retail.models.NotificationData
import com.google.gson.annotations.SerializedName

class UserLibraryAllNotificationResponse(
    @SerializedName("data")
    val data: List<NotificationData>? = null
) {
    companion object
}
