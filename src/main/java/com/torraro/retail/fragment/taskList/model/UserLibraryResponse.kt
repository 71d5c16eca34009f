/*
 * Serializable Gson-mapped response listing NotificationGroup entries under "data".
 */
package com.torraro.retail.fragment.taskList.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class UserLibraryResponse(
    @SerializedName("data")
    val data: List<NotificationGroup>? = null
) : Serializable {
    companion object
}
