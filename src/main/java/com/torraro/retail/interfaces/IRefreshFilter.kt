package com.torraro.retail.interfaces

import com.torraro.retail.models.FilterByType
import com.torraro.retail.models.FilterDurationType
import java.util.Calendar

/**
 * Besides refreshing the range, this also opens the duration dialog and reports filter type
 * changes as a title and value pair.
 */
interface IRefreshFilter {
    /**
     * @param start Calendar
     * @param end Calendar
     * @param isCustom Boolean use to check if range is custom or not for make logic more easy
     * @param type FilterDurationType
     * @param filter FilterByType
     * @param query String
     */
    fun onRefresh(
        start: Calendar,
        end: Calendar,
        isCustom: Boolean,
        type: FilterDurationType,
        filter: FilterByType,
        query: String
    )

    fun onShowDurationDialog()
    fun onFilterTypeChange(title:String, value:String)

}
