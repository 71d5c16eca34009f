/*
 * Fetches chart data for a performance item and graph type, delivering an untyped result through
 * the data lambda.
 */
package com.torraro.retail.interfaces

import com.torraro.retail.enums.GraphType
import com.torraro.retail.models.Timeline.PerformanceTopItem

interface IGetChartData {
    fun getChartData(item: PerformanceTopItem, type: GraphType, data: (Any?) -> Unit)
}
