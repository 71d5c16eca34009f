/*
 * Sorts GraphDataModel items on the IO dispatcher through PerformanceHelper.sortItems, using the
 * sort model, headers, user flag and achievement titles, then passes the result to callback.
 */
package com.torraro.retail.helpers

import com.torraro.retail.models.Timeline.AchievementNamedItem
import com.torraro.retail.models.Timeline.GraphDataModel
import com.torraro.retail.models.performance.PerformanceSortModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SortItemsResultTask(
    private val callback: (List<GraphDataModel>) -> Unit,
    private val sources: MutableList<GraphDataModel>,
    private val sortModel: PerformanceSortModel,
    private val headers: MutableList<String?>, private val isUser: Boolean,
    private val achievementTitles: List<AchievementNamedItem>
) {
    /**
     * Must be called from a coroutine; callback runs in the caller's context after the sort
     * returns, and a null sort result becomes an empty list.
     */
    suspend fun invoke(scope: CoroutineScope) {
        callback.invoke(
            withContext(
                Dispatchers.IO
            ) {
                PerformanceHelper.sortItems(
                    sources,
                    sortModel, headers, isUser, achievementTitles
                )
            } ?: arrayListOf()
        )
    }
}
