/*
 * Orders GraphDataModel items from largest to smallest by the value PerformanceHelper.getSortValue
 * derives for sortPosition.
 */
package com.torraro.retail.helpers

import com.torraro.retail.models.Timeline.AchievementNamedItem
import com.torraro.retail.models.Timeline.GraphDataModel
import kotlin.comparisons.compareValues

internal class GraphDataDescendingComparator<T>(
    private val sortPosition: Int,
    private val achievementTitles: List<AchievementNamedItem>
) :
    Comparator<GraphDataModel> {
    override fun compare(o1: GraphDataModel, o2: GraphDataModel): Int {
        // The arguments are swapped compared with the ascending order, so null values, which
        // compareValues ranks lowest, land last.
        return compareValues(
            PerformanceHelper.getSortValue(o2, sortPosition, achievementTitles),
            PerformanceHelper.getSortValue(o1, sortPosition, achievementTitles))
    }
}
