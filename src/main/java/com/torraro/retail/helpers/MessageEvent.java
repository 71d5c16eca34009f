/*
 * Carries data between parts of the app as one mutable event object. The enum kind says which
 * screen, service or action the event is about, and the loose payload fields (text, int, count,
 * flags, push model, serializable, bundle) hold whatever that kind needs. Unset fields keep Java
 * defaults.
 */
package com.torraro.retail.helpers;

import android.os.Bundle;

import com.torraro.retail.models.PushModel;

import java.io.Serializable;

public class MessageEvent {
    public String content;
    public boolean isCheckedOut;
    public boolean isOpenFragment;
    public PushModel pushModel;
    public MessageEventEnum messageEventEnum;
    public Serializable serializableValue;
    public int totalRecord;
    public int contentInt;
    public Bundle bundle;

    /**
     * One class serves every kind, so this constant is the only field that tells which payload
     * fields hold meaningful values.
     */
    public enum MessageEventEnum {
        TASK_LIST_TAB_FRAGMENT,
        RELOAD_TASK_LIST_TAB_FRAGMENT,
        NOTIFICATION_FRAGMENT,
        NOTIFICATION_DETAIL_FRAGMENT,
        MY_GCM_LISTENER_SERVICE,
        GET_CUSTOM_FRAGMENT_TARGET,
        CUSTOM_FRAGMENT_DURATION,
        WEEK_FRAGMENT_TARGET,
        CHECK_OUT_IN_CONFIRM_CHECKOUT_FRAGMENT,
        UPDATE_SYNC_OFFLINE_PROGRESS,
        UPLOADING_PROBLEM_MESSAGE,
        UPLOADING_DATA_ON_OTHER_DEVICE_MESSAGE,
        ONLINE_STATUS_SWITCH,
        OFFLINE_SAVED_TASK_DELETED,
        DELETED_OFFLINE_TASK_BY_TIMER,
        REQUEST_ERROR,
        UNSUCCESSFUL_MSG,
        RE_LOGIN,
        JUM_TO_QUESTION,
        RELOAD_TIMELINE,
        PUP_FRAGMENT,
        PUSH_PROMOTION,
        PUSH_PUP,
        PUSH_NEW_TASK,
        PUSH_NOTIFICATION_BADGE_DECREASE,
        PUSH_NOTIFICATION_BADGE_INCREASE,
        PUSH_NOTIFICATION_SHOW_DIALOG,
        UPDATE_CHECK_IN_STATUS,
        LIBRARY
    }
}
