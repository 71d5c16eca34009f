/*
 * Predicate that tells whether a list item is the same as the held DataModel; any item that is not
 * a DataModel makes the cast throw.
 */
package com.torraro.retail.fragment.record

import com.torraro.retail.base.recycle.ItemChangeAble
import com.torraro.retail.models.Timeline.DataModel

class ModelUpdateItemMatcher(private val dataModel: DataModel) :
    Function1<ItemChangeAble, Boolean> {
    override fun invoke(p1: ItemChangeAble): Boolean {
        return dataModel.areItemsTheSame(p1 as DataModel)
    }
}
