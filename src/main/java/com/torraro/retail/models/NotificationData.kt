/*
 * Holds one notification item decoded by Gson from the JSON keys in its @SerializedName
 * annotations. It is passed between Android components as a Parcelable generated by @Parcelize and
 * compared in lists through ItemChangeAble. Most fields are nullable, and the two list fields
 * default to empty lists. equals, hashCode and toString cover every constructor property, while
 * areItemsTheSame checks only a few display fields. Two view-state flags declared in the body sit
 * outside all of these and outside the parcel.
 */
package com.torraro.retail.models

import android.os.Parcelable
import com.torraro.retail.base.recycle.ItemChangeAble
import com.torraro.retail.models.noti.AttachmentModel
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
class NotificationData(
        @SerializedName("notification_history_id")
        val notificationHistoryId: String,
        @SerializedName("is_read")
        var isRead: Int? = 0,
        @SerializedName("created_at")
        val dateTime: String? = "",
        @SerializedName("formatted_date")
        val formattedDate: String? = "",
        @SerializedName("title")
        val title: String? = "",
        @SerializedName("body")
        val message: String? = "",
        @SerializedName("body_html")
        val messageHtml: String? = "",
        @SerializedName("task_id")
        val taskId: String? = null,
        @SerializedName("type")
        val type: String? = null,
        @SerializedName("youtube")
        val youtubeId: String? = null,
        @SerializedName("images")
        val images: List<AttachmentModel> = arrayListOf(),
        @SerializedName("attachments")
        val attachment: List<AttachmentModel> = arrayListOf(),
        @SerializedName("surveyid")
        val surveyId: String? = null,
        @SerializedName("delivery_type")
        val delivery_type: String? = null,
        @SerializedName("url")
        val url: String? = null,
        @SerializedName("verificationtype")
        val verificationtype: String? = null,
        @SerializedName("brief")
        val brief: String? = null,
        @SerializedName("attendance_id")
        val attendanceId: String? = null,
        @SerializedName("is_qr_code_checkin")
        val isQRCodeCheckin: String? = null,
        @SerializedName("repeat_task")
        val repeatTask: String? = null,
        @SerializedName("ask_store_before_task")
        val askStoreBeforeTask: String? = null,
        @SerializedName("url_icon")
        val urlIcon: String? = null,
        @SerializedName("library_category_name")
        val categoryName: String? = null,
        @SerializedName("library_category_id")
        var categoryId: String? = null
) : ItemChangeAble, Parcelable {

    // Read-only alias that reads type on each access; with no backing field it is neither parceled
    // nor seen by Gson as a field.
    val type_2: String? get() {
        return type
    }

    // UI state flags set by callers; they are left out of equals, hashCode, toString and
    // areItemsTheSame, so toggling one never makes two items differ.
    var isViewMoreView = false
    var isShowEmptyMessage = false

    // True only for another NotificationData whose id, isRead, title, type and formattedDate all
    // match, so a change in message, images or any other field still counts as the same item here
    // even though equals would report a difference.
    override fun areItemsTheSame(newData: Any): Boolean {
        return newData is NotificationData && notificationHistoryId == newData.notificationHistoryId
                && isRead == newData.isRead && title == newData.title && type == newData.type && formattedDate == newData.formattedDate
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NotificationData) return false

        // Compares every constructor property; the lists are compared element by element in order
        // through List.equals, and null equals only null.
        return notificationHistoryId == other.notificationHistoryId &&
                isRead == other.isRead &&
                dateTime == other.dateTime &&
                formattedDate == other.formattedDate &&
                title == other.title &&
                message == other.message &&
                messageHtml == other.messageHtml &&
                taskId == other.taskId &&
                type == other.type &&
                youtubeId == other.youtubeId &&
                images == other.images &&
                attachment == other.attachment &&
                surveyId == other.surveyId &&
                delivery_type == other.delivery_type &&
                url == other.url &&
                verificationtype == other.verificationtype &&
                brief == other.brief &&
                attendanceId == other.attendanceId &&
                isQRCodeCheckin == other.isQRCodeCheckin &&
                repeatTask == other.repeatTask &&
                askStoreBeforeTask == other.askStoreBeforeTask &&
                urlIcon == other.urlIcon &&
                categoryName == other.categoryName &&
                categoryId == other.categoryId
    }

    // Combines the same properties as equals with the usual 31 multiplier, so equal objects always
    // hash equally; each null field adds 0 and an empty list adds 1.
    override fun hashCode(): Int {
        var result = notificationHistoryId.hashCode()
        result = 31 * result + (isRead?.hashCode() ?: 0)
        result = 31 * result + (dateTime?.hashCode() ?: 0)
        result = 31 * result + (formattedDate?.hashCode() ?: 0)
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (message?.hashCode() ?: 0)
        result = 31 * result + (messageHtml?.hashCode() ?: 0)
        result = 31 * result + (taskId?.hashCode() ?: 0)
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + (youtubeId?.hashCode() ?: 0)
        result = 31 * result + images.hashCode()
        result = 31 * result + attachment.hashCode()
        result = 31 * result + (surveyId?.hashCode() ?: 0)
        result = 31 * result + (delivery_type?.hashCode() ?: 0)
        result = 31 * result + (url?.hashCode() ?: 0)
        result = 31 * result + (verificationtype?.hashCode() ?: 0)
        result = 31 * result + (brief?.hashCode() ?: 0)
        result = 31 * result + (attendanceId?.hashCode() ?: 0)
        result = 31 * result + (isQRCodeCheckin?.hashCode() ?: 0)
        result = 31 * result + (repeatTask?.hashCode() ?: 0)
        result = 31 * result + (askStoreBeforeTask?.hashCode() ?: 0)
        result = 31 * result + (urlIcon?.hashCode() ?: 0)
        result = 31 * result + (categoryName?.hashCode() ?: 0)
        result = 31 * result + (categoryId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // Prints every constructor property, including the full list contents, but neither view
        // flag.
        return "NotificationData(notificationHistoryId=$notificationHistoryId, isRead=$isRead, dateTime=$dateTime, formattedDate=$formattedDate, title=$title, message=$message, messageHtml=$messageHtml, taskId=$taskId, type=$type, youtubeId=$youtubeId, images=$images, attachment=$attachment, surveyId=$surveyId, delivery_type=$delivery_type, url=$url, verificationtype=$verificationtype, brief=$brief, attendanceId=$attendanceId, isQRCodeCheckin=$isQRCodeCheckin, repeatTask=$repeatTask, askStoreBeforeTask=$askStoreBeforeTask, urlIcon=$urlIcon, categoryName=$categoryName, categoryId=$categoryId)"
    }

    // Empty companion object; it adds no members but gives NotificationData.Companion as a
    // receiver for extension functions.
    companion object
}
