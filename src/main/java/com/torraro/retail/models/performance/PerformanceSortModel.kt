/*
 * Sort choice made of a fixed sortBy key and a NumberSortType that callers may change later.
 */
package com.torraro.retail.models.performance

import com.torraro.retail.enums.NumberSortType

class PerformanceSortModel(val sortBy: String?, var sortType: NumberSortType)
