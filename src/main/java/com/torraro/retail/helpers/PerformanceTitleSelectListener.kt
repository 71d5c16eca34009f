package com.torraro.retail.helpers

import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.models.Timeline.PerformanceTopItem

/**
 * Tap action of the performance title row (PerformanceHelper.initPerformanceTitle): clears the
 * previous selection as PerformanceTitleItemSelector does, then reports the tapped chart's id to
 * onClickTopItem. An item without an id is not reported.
 */
internal class PerformanceTitleSelectListener(
    sources: List<PerformanceTopItem>,
    private val onClickTopItem: ((id: String) -> Unit)?,
    recyclerView: RecyclerView?
) : (PerformanceTopItem) -> Unit {

    private val selector = PerformanceTitleItemSelector(sources, this::reportId, recyclerView)

    override fun invoke(item: PerformanceTopItem) = selector(item)

    private fun reportId(item: PerformanceTopItem) {
        item.id?.let { onClickTopItem?.invoke(it) }
    }
}
