/*
 * Predicate that matches a list item against the first model in the captured pair's list, casting
 * the item to DataModel and using areItemsTheSame.
 */
package com.torraro.retail.fragment.record

import com.torraro.retail.base.recycle.ItemChangeAble
import com.torraro.retail.models.Timeline.DataModel

internal class TeamTimelineFragmentUpdateDataLambda8InlinedFindAndUpdateItem1(
    private val data: Pair<GraphQuery?, List<DataModel>?>,
) : Function1<ItemChangeAble, Boolean> {
    override fun invoke(it: ItemChangeAble): Boolean {
        val model = it as DataModel
        // This throws if the pair's list is null or empty, so it only works once at least one
        // model has arrived.
        return data.second!![0].areItemsTheSame(model)
    }
}
