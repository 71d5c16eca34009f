/*
 * Wraps TimelineFragment.onModelUpdate as a function object that forwards a possibly null
 * DataModel.
 */
package com.torraro.retail.fragment.record

import com.torraro.retail.models.Timeline.DataModel

internal class ModelUpdateHandler(private val receiver: TimelineFragment) :
    Function1<DataModel?, Unit> {
    override fun invoke(p1: DataModel?) {
        receiver.onModelUpdate(p1)
    }
}
