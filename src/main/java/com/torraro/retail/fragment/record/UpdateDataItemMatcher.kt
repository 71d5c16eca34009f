/*
 * Predicate matching a list item against the first DataModel in the pair's second value; an empty
 * list or wrong types make it throw.
 */
package com.torraro.retail.fragment.record

import com.torraro.retail.base.recycle.ItemChangeAble
import com.torraro.retail.models.Timeline.DataModel
import kotlin.Pair

class UpdateDataItemMatcher(private val data: Pair<*, *>) :
    Function1<ItemChangeAble, Boolean> {
    override fun invoke(p1: ItemChangeAble): Boolean {
        return (data.second as List<DataModel>)[0]
            .areItemsTheSame(p1 as DataModel)
    }
}
