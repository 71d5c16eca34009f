package com.torraro.retail.models.timelineschedule;

import com.torraro.retail.models.Timeline.DataModel;
import com.google.gson.annotations.SerializedName;

/**
 * A time-off row at the top of the timeline (GetTimeline "time_off_info"), drawn by
 * TimeOffHolder. label is the text shown; is_pending "1" marks a request not approved yet.
 */
public class TimeOffInfo extends DataModel {

    /**
     * View type of the time-off row in TimelineAdapter.
     */
    private static final int TYPE_TIME_OFF = 17;

    @SerializedName("label")
    public String label;

    @SerializedName("is_pending")
    private String isPending;

    /**
     * The raw flag: "1" while the request is pending.
     */
    public String isPending() {
        return isPending;
    }

    @Override
    public int getType() {
        return TYPE_TIME_OFF;
    }

    /**
     * Two time-off rows are the same when label and pending flag match.
     */
    @Override
    public boolean areItemsTheSame(Object obj) {
        if (!(obj instanceof TimeOffInfo)) return false;
        TimeOffInfo other = (TimeOffInfo) obj;
        return (label == null ? other.label == null : label.equals(other.label))
                && (isPending == null ? other.isPending == null : isPending.equals(other.isPending));
    }
}
