/*
 * Maps the activities-notification response: a result code, an end marker, the notification list
 * and two unread counts kept as text.
 */
package com.torraro.retail.models.parser;

import com.torraro.retail.models.NotificationData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetActivitiesNotification {
    @SerializedName("result")
    @Expose
    private int result;
    @SerializedName("is_end")
    @Expose
    private String is_end;

    /**
     * Starts null and stays null when the response has no data key, so getNotificationList can
     * return null.
     */
    @SerializedName("data")
    private List<NotificationData> notificationList = null;

    @SerializedName("unread_notification")
    @Expose
    public String unreadNotification;

    @SerializedName("unread_actions")
    @Expose
    public String unreadActions;

    public String getIs_end() {
        return is_end;
    }

    public List<NotificationData> getNotificationList() {
        return notificationList;
    }


}
