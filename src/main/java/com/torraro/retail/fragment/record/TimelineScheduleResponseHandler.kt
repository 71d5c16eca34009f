/*
 * Wraps TimelineFragment.onTimelineScheduleResponse as a function object, forwarding a possibly
 * null TimelineScheduleResponse unchanged to the fragment.
 */
package com.torraro.retail.fragment.record

import com.torraro.retail.models.timelineschedule.TimelineScheduleResponse

internal class TimelineScheduleResponseHandler(private val receiver: TimelineFragment) :
    Function1<TimelineScheduleResponse?, Unit> {
    override fun invoke(p1: TimelineScheduleResponse?) {
        receiver.onTimelineScheduleResponse(p1)
    }
}
