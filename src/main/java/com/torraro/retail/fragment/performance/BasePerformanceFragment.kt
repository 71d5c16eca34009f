/*
 * Shared helpers for the performance screens: they pick a graph endpoint path from tab flags, test
 * filter strings against FilterByType and FilterVerticalType, add a corporate id to request
 * parameters and read a RankingUser out of a JSON reply. selectedCorporateId is the only state; it
 * is set when the fragment is built and read by addCorporateId. startLoadingData does nothing
 * here.
 */
package com.torraro.retail.fragment.performance

import com.torraro.retail.base.fragment.LazyFragment
import com.torraro.retail.helpers.DataSingletonHelper
import com.torraro.retail.models.FilterByType
import com.torraro.retail.models.FilterVerticalType
import com.torraro.retail.models.Timeline.RankingUser
import com.google.gson.Gson
import org.json.JSONObject

open class BasePerformanceFragment : LazyFragment() {
    /**
     * Set once, when the object is created, to the first corporate's id; stays null if there are
     * no corporates.
     */
    var selectedCorporateId: String? = DataSingletonHelper.getInstance().corporates()?.firstOrNull()?.id
    override fun startLoadingData() {}

    // Picks the graph endpoint for the current tab and filter
    fun getGraphAPI(
        isPerformance: Boolean,
        isTask: Boolean,
        tabType: String,
    ): String =
        when {
            // The branches are checked in order. isPerformance with isTask gives
            // "/GetPerformanceStoreGraphData" when tabType is "4", otherwise
            // "/GetPerformanceTaskGraphData". Without isPerformance, tab "4" still wins over
            // isTask.
            isPerformance && !isTask -> "/GetPerformanceGraphData"
            tabType == "4" -> "/GetPerformanceStoreGraphData"
            tabType == "8" || isTask -> "/GetPerformanceTaskGraphData"
            else -> "/GetPerformanceUserGraphData"
        }

    fun isFilterByTask(filterBy: String?): Boolean = filterBy == FilterByType.BY_TASK.type

    fun isVerticalUserByTask(filterBy: String?, vertical: String?): Boolean = isFilterByTask(filterBy) && vertical == FilterVerticalType.USER.type

    fun addCorporateId(
        param: MutableMap<String, String>,
        filterBy: String?,
    ) {
        // Only the by-user filter gets "corporate_id". A null selectedCorporateId leaves the map
        // unchanged.
        if (filterBy == FilterByType.BY_USER.type)
            selectedCorporateId?.apply {
                param["corporate_id"] = this
            }
    }

    fun rankingUser(json: JSONObject?): RankingUser? {
        // Returns null for null JSON, for a missing "user" key and for any parse error. The error
        // is printed, not thrown.
        return try {
            json?.let {
                if (json.has("user")) {
                    Gson().fromJson(json.getString("user"), RankingUser::class.java)
                } else null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}
