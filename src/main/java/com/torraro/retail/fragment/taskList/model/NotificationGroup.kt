/*
 * Gson-mapped group of notifications: an id, a name, its NotificationData entries under "data" and
 * a mutable view_more value.
 */
package com.torraro.retail.fragment.taskList.model

import com.torraro.retail.models.NotificationData
import com.google.gson.annotations.SerializedName

class NotificationGroup(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("name")
    val groupName: String? = null,
    @SerializedName("data")
    val notification: ArrayList<NotificationData>? = null,
    @SerializedName("view_more")
    var viewMore: String? = null,
) {
    companion object
}
