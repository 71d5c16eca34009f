/*
 * One person's work status read from JSON. It holds the id, name and avatar fields, the store
 * check-in entries, and day-off, task and no-info text. Every field is nullable and stays null
 * when its key is missing.
 */
package com.torraro.retail.models.performance

import com.torraro.retail.models.UserAvatarName
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class WorkStatusModel : Serializable {
    @SerializedName("id")
    val id: String? = null

    @SerializedName("name")
    val name: String? = null

    @SerializedName("avatar")
    val avatar: String? = null

    @SerializedName("user_avatar_name")
    val userAvatarName: UserAvatarName? = null

    /**
     * Called data here, but filled from the store_checkin_list key.
     */
    @SerializedName("store_checkin_list")
    val data: List<WorkStoreDataModel>? = null

    @SerializedName("day_off_info")
    val dayOffInfo: String? = null

    @SerializedName("task_info")
    val taskInfo: String? = null

    @SerializedName("no_info")
    val noInfo: String? = null


    companion object {}
}
