/*
 * Wraps TimelineFragment.onSummaryResult as a function object, forwarding a possibly null
 * SummaryCheckResponse without any processing.
 */
package com.torraro.retail.fragment.record

import com.torraro.retail.models.tasksummary.SummaryCheckResponse

internal class SummaryResultHandler(private val receiver: TimelineFragment) :
    Function1<SummaryCheckResponse?, Unit> {
    override fun invoke(p1: SummaryCheckResponse?) {
        receiver.onSummaryResult(p1)
    }
}
