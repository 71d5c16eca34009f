package com.torraro.retail.models

/**
 * What a timeline row stands for, as sent in DataModel.timelineFilterType ("timeline_filter_type").
 * Compare the string code, not the ordinal.
 */
enum class TimelineFilterType(val type: String) {
    CHECKIN_ONLY("1"),
    CHECKIN_WITH_TASK("2"),
    TASK_ONLY("3")
}
