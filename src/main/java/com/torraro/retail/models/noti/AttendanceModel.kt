/*
 * One attendance notification item that Gson decodes. It holds the requester's avatar and name, an
 * HTML body, the request date, an action status and a list of approve or reject buttons. As an
 * ItemChangeAble, list diffing matches items by attendance id alone, so two entries with the same
 * id count as the same item even when their other fields differ.
 */
package com.torraro.retail.models.noti

import com.torraro.retail.base.recycle.ItemChangeAble
import com.torraro.retail.models.Timeline.ApproveRejectButton
import com.torraro.retail.models.UserAvatarName
import com.torraro.retail.ticket.model.ActionStatus
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class AttendanceModel : ItemChangeAble, Serializable {

    /**
     * Declared lateinit with a private setter, so only Gson's reflection fills it. If the JSON has
     * no value for it, reading it throws UninitializedPropertyAccessException.
     */
    @SerializedName("user_avatar_name")
    lateinit var userAvatarName: UserAvatarName
        private set

    @SerializedName("action_status")
    val actionStatus: ActionStatus? = null

    @SerializedName("attendance_id")
    val attendanceId: String? = null

    @SerializedName("avatar")
    val avatar: String? = null

    @SerializedName("body_html")
    val bodyHtml: String? = null

    /**
     * The same lateinit rule applies here: a payload without button_status_list leaves this unset,
     * and reading it then throws.
     */
    @SerializedName("button_status_list")
    lateinit var buttons: List<ApproveRejectButton>
        private set

    @SerializedName("fullname")
    private val fullName: String? = null

    @SerializedName("request_date")
    val requestDate: String? = null

    @SerializedName("title")
    val title: String? = null

    @SerializedName("updated_time_ago")
    val updatedTimeAgo: String? = null

    /**
     * @return Check object is same data in list
     */
    override fun areItemsTheSame(newData: Any): Boolean {
        // Two items whose attendanceId is null also match, because null == null is true.
        return newData is AttendanceModel && newData.attendanceId == this.attendanceId
    }

    companion object {}
}
