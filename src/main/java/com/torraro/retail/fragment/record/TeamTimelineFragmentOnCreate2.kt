/*
 * Forwards a non-null pair of query and models to the fragment's updateLoadMoreData, a separate
 * path from updateData.
 */
package com.torraro.retail.fragment.record

import com.torraro.retail.models.Timeline.DataModel

internal class TeamTimelineFragmentOnCreate2(
    private val receiver: TeamTimelineFragment,
) : Function1<Pair<GraphQuery, List<DataModel>>, Unit> {
    override fun invoke(pair: Pair<GraphQuery, List<DataModel>>) {
        receiver.updateLoadMoreData(pair)
    }
}
