/*
 * Adapts TimelineFragment.onPOStatusUpdate into a one-argument function object, passing the
 * possibly null list through unchanged.
 */
package com.torraro.retail.fragment.record

import com.torraro.retail.models.Timeline.DataModel

internal class POStatusUpdateHandler(private val receiver: TimelineFragment) :
    Function1<List<DataModel?>?, Unit> {
    override fun invoke(p1: List<DataModel?>?) {
        receiver.onPOStatusUpdate(p1)
    }
}
