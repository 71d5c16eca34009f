/*
 * Performance screen in ranking mode: before the base setup runs it sets the filter to this month,
 * and it supplies the ranking endpoint, the duration_type parameter and true for both isRanking
 * and isManager.
 */
package com.torraro.retail.fragment.performance

import android.os.Bundle
import android.view.View
import com.torraro.retail.helpers.PerformanceHelper
import com.torraro.retail.models.FilterDurationType

class RankingFragment : PerformanceFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Must stay before super.onViewCreated so that filterType and the start date are already
        // set when the base setup runs.
        defaultCurrentMonth()
        super.onViewCreated(view, savedInstanceState)
    }

    fun defaultCurrentMonth() {
        val duration = PerformanceHelper.getFilterDuration(FilterDurationType.THIS_MONTH, false)
        filterType = FilterDurationType.THIS_MONTH.type
        duration?.let {
            setStartDate(it.start)
        }
    }

    override fun isRanking(): Boolean? {
        return true
    }

    override fun performanceAPI(): String {
        return "/getPerformanceRanking"
    }

    override fun addRankingParams(params: MutableMap<String, String>?) {
        params?.put("duration_type", filterType)
    }

    override fun isManager(): Boolean {
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
