/*
 * Actions on a timeline DataModel: view more, or translate the item at a position.
 */
package com.torraro.retail.interfaces

import com.torraro.retail.models.Timeline.DataModel

interface ILoadMore {
    fun onViewMore(data: DataModel)
    fun onTranslate(data: DataModel, position: Int)
}
