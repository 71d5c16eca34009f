/*
 * Forwards a Pair to TimelineFragment.updateLoadMoreData, narrowing it by an unchecked cast to a
 * pair whose second value is a DataModel list.
 */
package com.torraro.retail.fragment.record

import com.torraro.retail.models.Timeline.DataModel
import kotlin.Pair

internal class UpdateLoadMoreDataHandler(private val receiver: TimelineFragment) :
    Function1<Pair<*, *>?, Unit> {
    override fun invoke(p1: Pair<*, *>?) {
        receiver.updateLoadMoreData(p1 as Pair<Any?, List<DataModel>?>?)
    }
}
