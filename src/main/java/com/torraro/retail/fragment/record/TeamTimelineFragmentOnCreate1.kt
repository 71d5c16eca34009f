/*
 * Forwards each nullable pair of query and timeline models to the fragment's updateData, passing
 * null through unchanged.
 */
package com.torraro.retail.fragment.record

import com.torraro.retail.models.Timeline.DataModel

internal class TeamTimelineFragmentOnCreate1(
    private val receiver: TeamTimelineFragment,
) : Function1<Pair<GraphQuery, List<DataModel>>?, Unit> {
    override fun invoke(pair: Pair<GraphQuery, List<DataModel>>?) {
        receiver.updateData(pair)
    }
}
