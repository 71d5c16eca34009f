/*
 * Forwards each received list of SummaryFilterResponse items to the fragment's
 * updateAssigneeFilter.
 */
package com.torraro.retail.fragment.record

internal class TeamTimelineFragmentOnCreate13(
    private val receiver: TeamTimelineFragment,
) : Function1<List<SummaryFilterResponse>, Unit> {
    override fun invoke(list: List<SummaryFilterResponse>) {
        receiver.updateAssigneeFilter(list)
    }
}
