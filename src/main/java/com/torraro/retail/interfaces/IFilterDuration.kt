/*
 * Listener that opens the duration dialog or receives a new start and end range with its type.
 */
package com.torraro.retail.interfaces

import com.torraro.retail.models.FilterDurationType
import java.util.Calendar

interface IFilterDuration {
    fun onShowDurationDialog()
    fun onFilterChange(start: Calendar, end: Calendar, type: FilterDurationType)
}
