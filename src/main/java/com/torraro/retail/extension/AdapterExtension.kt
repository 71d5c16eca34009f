package com.torraro.retail.extension

import com.torraro.retail.base.recycle.BaseRecyclerAdapter
import com.torraro.retail.base.recycle.ItemChangeAble

/**
 * Replaces the first item that areItemsTheSame as item with item. When there is none, item is
 * inserted at insertAt (clamped to the list) if one is given, otherwise nothing changes. Works on
 * the unfiltered list, so an item hidden by the adapter's filter is updated too.
 */
fun BaseRecyclerAdapter.findAndUpdateItem(item: ItemChangeAble, insertAt: Int? = null) {
    val items = (originalData ?: getCurrentData().filterNotNull()).toMutableList()
    val index = items.indexOfFirst { it.areItemsTheSame(item) }
    when {
        index >= 0 -> items[index] = item
        insertAt != null -> items.add(insertAt.coerceIn(0, items.size), item)
        else -> return
    }
    updateData(items)
}
