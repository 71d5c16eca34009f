package com.torraro.retail.helpers

import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.models.Timeline.PerformanceTopItem

/**
 * Tap action of the performance title row (PerformanceHelper.initPerformanceTitle): clears the
 * previous selection as PerformanceTitleItemSelector does, then reports the tapped chart to
 * onClickTopItem.
 */
internal class PerformanceTitleSelectListener(
    sources: List<PerformanceTopItem>,
    private val onClickTopItem: ((item: PerformanceTopItem) -> Unit)?,
    recyclerView: RecyclerView?
) : (PerformanceTopItem) -> Unit {

    private val selector = PerformanceTitleItemSelector(sources, this::report, recyclerView)

    override fun invoke(item: PerformanceTopItem) = selector(item)

    private fun report(item: PerformanceTopItem) {
        onClickTopItem?.invoke(item)
    }
}
