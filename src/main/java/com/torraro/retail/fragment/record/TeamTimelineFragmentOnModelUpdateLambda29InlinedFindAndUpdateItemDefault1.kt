/*
 * Predicate that matches a list item against the captured model: each item is cast to DataModel
 * and compared with areItemsTheSame.
 */
package com.torraro.retail.fragment.record

import com.torraro.retail.base.recycle.ItemChangeAble
import com.torraro.retail.models.Timeline.DataModel

internal class TeamTimelineFragmentOnModelUpdateLambda29InlinedFindAndUpdateItemDefault1(
    private val dataModel: DataModel,
) : Function1<ItemChangeAble, Boolean> {
    override fun invoke(it: ItemChangeAble): Boolean {
        // Any item that is not a DataModel makes this cast throw.
        val model = it as DataModel
        return dataModel.areItemsTheSame(model)
    }
}
