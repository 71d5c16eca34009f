package com.torraro.retail.models.timelineschedule

import com.torraro.retail.database.bean.BaseResponse
import com.google.gson.annotations.SerializedName

/**
 * Reply of /retail/GetTimelineSchedule: the scheduled days and the range of days the timeline
 * calendar may show (start_date .. end_date, yyyy-MM-dd).
 */
class TimelineScheduleResponse : BaseResponse() {
    /**
     * Starts empty, so a reply without the key gives no days.
     */
    @SerializedName("schedule_list")
    var scheduleList: List<TimelineSchedule> = arrayListOf()
        private set

    @SerializedName("start_date")
    var startDate: String? = null
        private set

    @SerializedName("end_date")
    var endDate: String? = null
        private set
}
