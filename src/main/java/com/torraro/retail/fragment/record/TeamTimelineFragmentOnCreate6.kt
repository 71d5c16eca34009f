/*
 * Forwards each timeline DataModel it receives to the fragment's onModelUpdate handler.
 */
package com.torraro.retail.fragment.record

import com.torraro.retail.models.Timeline.DataModel

internal class TeamTimelineFragmentOnCreate6(
    private val receiver: TeamTimelineFragment,
) : Function1<DataModel, Unit> {
    override fun invoke(model: DataModel) {
        receiver.onModelUpdate(model)
    }
}
