/*
 * Forwards each timeline DataModel it receives to the fragment's onModelDeleted handler.
 */
package com.torraro.retail.fragment.record

import com.torraro.retail.models.Timeline.DataModel

internal class TeamTimelineFragmentOnCreate5(
    private val receiver: TeamTimelineFragment,
) : Function1<DataModel, Unit> {
    override fun invoke(model: DataModel) {
        receiver.onModelDeleted(model)
    }
}
