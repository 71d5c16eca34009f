/*
 * Forwards each received list of POStatusResponse items to the fragment's onPOStatusUpdate.
 */
package com.torraro.retail.fragment.record

internal class TeamTimelineFragmentOnCreate7(
    private val receiver: TeamTimelineFragment,
) : Function1<List<POStatusResponse>, Unit> {
    override fun invoke(list: List<POStatusResponse>) {
        receiver.onPOStatusUpdate(list)
    }
}
