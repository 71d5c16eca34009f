/*
 * Forwards each received list of ActionAvailableResponse items to the fragment's
 * onButtonStatusUpdate handler.
 */
package com.torraro.retail.fragment.record

internal class TeamTimelineFragmentOnCreate8(
    private val receiver: TeamTimelineFragment,
) : Function1<List<ActionAvailableResponse>, Unit> {
    override fun invoke(list: List<ActionAvailableResponse>) {
        receiver.onButtonStatusUpdate(list)
    }
}
