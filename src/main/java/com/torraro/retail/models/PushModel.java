/*
 * Holds one push notification payload mapped by Gson, with every value, counts included, kept as a
 * String. The data field carries a further JSON document that getPubDataOfPush decodes into
 * PubDataOfPush on request, while images and attachments arrive as raw strings next to list fields
 * that nothing in this class fills. Setters cover only a few fields; everything else is read and
 * written directly.
 */
package com.torraro.retail.models;

import com.torraro.retail.models.noti.AttachmentModel;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PushModel implements Serializable {

    /**
     * Builds a new Gson and parses data on every call, so repeated calls return separate objects;
     * a null data gives null, and malformed JSON makes fromJson throw JsonSyntaxException.
     */
    public PubDataOfPush getPubDataOfPush() {
        Gson gson = new Gson();
        return gson.fromJson(data, PubDataOfPush.class);
    }

    public void setYoutubeId(String youtubeId) {
        this.youtubeId = youtubeId;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getType() {
        return type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBodyHtml(String bodyHtml) {
        this.bodyHtml = bodyHtml;
    }

    @Expose
    @SerializedName("surveyid")
    public String surveyid;

    @Expose
    @SerializedName("body")
    public String body;

    @Expose
    @SerializedName("body_html")
    public String bodyHtml;

    @Expose
    @SerializedName("type")
    public String type;

    @Expose
    @SerializedName("param")
    public String param;

    @Expose
    @SerializedName("attachment")
    public String attachment;

    @Expose
    @SerializedName("notification_id")
    public String notificationId;

    @Expose
    @SerializedName("url")
    public String url;

    @Expose
    @SerializedName("total")
    public String total;

    public String getTotal() {
        return total;
    }

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("data")
    public String data;

    @Expose
    @SerializedName("unread_notification")
    public String unread_notification;

    @Expose
    @SerializedName("delivery_type")
    public String delivery_type;

    @Expose
    @SerializedName("task_id")
    public String taskId;

    /**
     * These "" initializers survive when the payload omits the key, because Gson can use the
     * implicit no-argument constructor, which runs them.
     */
    @Expose
    @SerializedName("notification_history_id")
    public String notificationHistoryId = "";

    @Expose
    @SerializedName("images")
    public String imagesString;

    @Expose
    @SerializedName("attachments")
    public String attachmentsStr;

    @Expose
    @SerializedName("brief")
    public String brief;

    @Expose
    @SerializedName("verificationtype")
    public String verificationtype;

    @Expose
    @SerializedName("redo_id")
    public String redoId;

    @Expose
    @SerializedName("youtube")
    public String youtubeId = "";

    @SerializedName("library_category_name")
    public String categoryName;

    @SerializedName("formatted_date")
    public String formattedDate;

    public List<AttachmentModel> attachmentsList;

    public List<AttachmentModel> imagesList;

    @SerializedName("attendance_id")
    public String attendanceId;

    @SerializedName("checkin_time")
    public String checkInTime;

    @SerializedName("ask_store_before_task")
    public String askStoreBeforeTheTask;

    @SerializedName("unread_actions")
    public String unreadActions;
}
