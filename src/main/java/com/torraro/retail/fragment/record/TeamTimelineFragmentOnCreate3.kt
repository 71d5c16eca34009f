/*
 * Passes a nullable waiting flag to the fragment's updateWaiting unchanged.
 */
package com.torraro.retail.fragment.record

internal class TeamTimelineFragmentOnCreate3(
    private val receiver: TeamTimelineFragment,
) : Function1<Boolean?, Unit> {
    override fun invoke(waiting: Boolean?) {
        receiver.updateWaiting(waiting)
    }
}
