/*
 * Hands each summary check response it is invoked with to the fragment's onSummaryResult and keeps
 * no state of its own.
 */
package com.torraro.retail.fragment.record

import com.torraro.retail.models.tasksummary.SummaryCheckResponse

internal class TeamTimelineFragmentOnCreate10(
    private val receiver: TeamTimelineFragment,
) : Function1<SummaryCheckResponse, Unit> {
    override fun invoke(response: SummaryCheckResponse) {
        receiver.onSummaryResult(response)
    }
}
