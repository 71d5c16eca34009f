/*
 * Passes a nullable unread action count straight to the fragment's updateUnreadActions.
 */
package com.torraro.retail.fragment.record

internal class TeamTimelineFragmentOnCreate11(
    private val receiver: TeamTimelineFragment,
) : Function1<Int?, Unit> {
    override fun invoke(count: Int?) {
        receiver.updateUnreadActions(count)
    }
}
