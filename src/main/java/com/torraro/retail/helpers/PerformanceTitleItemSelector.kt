/*
 * Click handler for performance title items: it clears isSelected on the first selected item whose
 * id differs from the clicked one, refreshes that row in the RecyclerView, then forwards the click
 * to itemClick.
 */
package com.torraro.retail.helpers

import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.models.Timeline.PerformanceTopItem

internal class PerformanceTitleItemSelector(
    private val sources: List<PerformanceTopItem>,
    private val itemClick: ((PerformanceTopItem) -> Unit)?,
    private val recyclerView: RecyclerView?
) : (PerformanceTopItem) -> Unit {
    override fun invoke(it: PerformanceTopItem) {
        // Deselect the previously selected item, if it is a different one
        sources.find { item -> item.isSelected && item.id != it.id }
            ?.let { selected ->
                selected.isSelected = false
                recyclerView?.adapter?.notifyItemChanged(sources.indexOf(selected))
            }
        // The clicked item's own isSelected is not changed here.
        itemClick?.invoke(it)
    }
}
