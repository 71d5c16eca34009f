/*
 * Passes a nullable count straight to the fragment's unreadNotification, null included.
 */
package com.torraro.retail.fragment.record

internal class TeamTimelineFragmentOnCreate12(
    private val receiver: TeamTimelineFragment,
) : Function1<Int?, Unit> {
    override fun invoke(count: Int?) {
        receiver.unreadNotification(count)
    }
}
