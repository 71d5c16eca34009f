/*
 * Orders GraphDataModel items from smallest to largest by the value PerformanceHelper.getSortValue
 * derives for sortPosition.
 */
package com.torraro.retail.helpers

import com.torraro.retail.models.Timeline.AchievementNamedItem
import com.torraro.retail.models.Timeline.GraphDataModel
import kotlin.comparisons.compareValues

internal class GraphDataAscendingComparator<T>(
    private val sortPosition: Int,
    private val achievementTitles: List<AchievementNamedItem>
) :
    Comparator<GraphDataModel> {
    override fun compare(o1: GraphDataModel, o2: GraphDataModel): Int {
        // compareValues ranks null before any non-null value, so items without a value come first.
        return compareValues(
            PerformanceHelper.getSortValue(o1, sortPosition, achievementTitles),
            PerformanceHelper.getSortValue(o2, sortPosition, achievementTitles))
    }
}
