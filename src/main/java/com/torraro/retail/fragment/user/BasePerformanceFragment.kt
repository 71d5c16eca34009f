/*
 * Base fragment for performance screens that keeps a shared date range and filter type, reloads
 * through the abstract getPerformance, and loads chart data for each item. The dialog
 * (onSetDuration) and the filter (onFilterChange) both rewrite startDate, endDate and
 * selectedFilterType before calling getPerformance, so subclasses read the new range from these
 * fields. Chart loading runs from initChartList's adapter through getChartData to
 * getPerformanceGraphData, which posts the range and ids to a graph endpoint and passes the parsed
 * list back to redraw one row. Subclasses supply storeId and userId, and must set the dates, for
 * example with initStartEndDate, before anything reads them.
 */
package com.torraro.retail.fragment.user

import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torraro.retail.R
import com.torraro.retail.enums.GraphType
import com.torraro.retail.fragment.performance.PerformanceFragment
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.interfaces.ICustomDuration
import com.torraro.retail.interfaces.IFilterDuration
import com.torraro.retail.interfaces.IGetChartData
import com.torraro.retail.models.FilterDurationType
import com.torraro.retail.models.Timeline.PerformanceTopItem
import com.torraro.retail.models.performance.ChartData
import com.torraro.retail.models.performance.PerformanceChartResponse
import com.torraro.retail.retrofit.BaseObserver
import com.torraro.retail.retrofit.HttpRetrofitClientBase
import com.torraro.retail.utils.AppUtils
import com.google.gson.Gson
import org.json.JSONObject
import java.util.Calendar
import java.util.HashMap

abstract class BasePerformanceFragment : Fragment(), IGetChartData, IFilterDuration, ICustomDuration {
    /**
     * Starts as the LAST_7_DAYS type, and only the two duration callbacks change it because the
     * setter is private.
     */
    var selectedFilterType = FilterDurationType.LAST_7_DAYS.type
        private set
    /**
     * Reading either date before initStartEndDate or a duration callback has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var startDate: String
    lateinit var endDate: String

    fun initStartEndDate() {
        // The end date is today, while the start date comes from AppUtils with an offset of -6;
        // both are formatted with PerformanceFragment.df.
        startDate = AppUtils.getPreviousDateTimeStamp(PerformanceFragment.df, -6)
        endDate = PerformanceFragment.df.format(Calendar.getInstance().time)
    }

    abstract val storeId: String

    abstract val userId: String

    override fun onSetDuration(
        startTimeStamp: Long,
        endTimeStamp: Long,
        isCustomFilter: Boolean,
        type: FilterDurationType
    ) {
        selectedFilterType = type.type
        // One Calendar is reused, so the start must be formatted before its time is overwritten;
        // swapping these steps would set both dates to the end.
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = startTimeStamp
        startDate = PerformanceFragment.df.format(calendar.time)
        calendar.timeInMillis = endTimeStamp
        endDate = PerformanceFragment.df.format(calendar.time)
        getPerformance()
    }

    override fun onFilterChange(start: Calendar, end: Calendar, filterType: FilterDurationType) {
        selectedFilterType = filterType.type
        startDate = PerformanceFragment.df.format(start.time)
        endDate = PerformanceFragment.df.format(end.time)
        getPerformance()
    }

    override fun onShowDurationDialog() {
        (activity as? AppCompatActivity)?.let {
            PerformanceFragment.showDurationChosenDialog(startDate, endDate, false, it, this)
        }
    }

    override fun getChartData(
        topItem: PerformanceTopItem,
        graphType: GraphType,
        callback: (Any?) -> Unit
    ) {
        // When the item has no id, no request is sent and the callback never runs.
        topItem.id?.let { getPerformanceGraphData(it, graphType, callback) }
    }

    abstract fun getPerformance()

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // for chart
    open fun getPerformanceGraphData(
        topItemId: String,
        graphType: GraphType,
        callback: (List<Any>) -> Unit
    ) {
        if (AppHelper.isOnline()) {
            val params: MutableMap<String, String> = HashMap()
            // MANAGER graphs send neither member_id nor store_id, only the dates and the top item
            // id.
            if (graphType == GraphType.USER) {
                params["member_id"] = userId
            } else if (graphType == GraphType.STORE) {
                params["store_id"] = storeId
            }
            params["duration_type"] = "8"
            params["end_date"] = endDate
            params["start_date"] = startDate
            params["current_date"] = PerformanceFragment.df.format(Calendar.getInstance().time)
            params["activity_top_type"] = topItemId
            // STORE and any other unlisted type fall back to the store endpoint, and each path
            // gets a /retail prefix.
            val type = when (graphType) {
                GraphType.USER -> "/GetPerformanceUserGraphData"
                GraphType.MANAGER -> "/GetPerformanceGraphData"
                else -> "/GetPerformanceStoreGraphData"
            }
            HttpRetrofitClientBase.getInstance()
                .executePost("/retail$type", params, object : BaseObserver<String>(true) {
                    public override fun onSuccess(result: JSONObject, response: String) {
                        // If the fragment is detached, activity is null and the result is dropped.
                        activity?.runOnUiThread {
                            try {
                                val chartResponse = Gson().fromJson(response, PerformanceChartResponse::class.java)
                                // The callback fires only when the response parses and has
                                // non-null data; a parse exception is shown as a toast instead.
                                chartResponse?.data?.let {
                                   callback(it)
                                }
                            } catch (e: Exception) {
                                Toast.makeText(activity, e.localizedMessage, Toast.LENGTH_SHORT).show()
                            }
                        }
                    }

                    // Failures are ignored, so the callback never runs, just as when AppHelper
                    // reports the device offline.
                    override fun onFailure(e: Throwable, errorMsg: String) {}
                })
        }
    }

    open fun initSwipeToRefresh(swipeContainer: SwipeRefreshLayout) {
        swipeContainer.setColorSchemeColors(resources.getColor(R.color.blue_dark))
        // Pull-to-refresh reruns getPerformance with the current date range.
        swipeContainer.setOnRefreshListener { getPerformance() }
    }

    // init chart list
    fun initChartList(
        sources: List<PerformanceTopItem>,
        view: RecyclerView?,
        data: IGetChartData?
    ) {
        // Chart data is always requested as a USER graph, and the result is written into the
        // matching source item.
        val adapter = ChartListAdapter(sources) {
            data?.getChartData(it, GraphType.USER) { data ->
                val item = sources.firstOrNull { item -> item.id == it.id }

                if (item != null) {
                    val index = sources.indexOf(item)
                    item.chartData = data as List<ChartData>?
                    view?.adapter?.notifyItemChanged(index)
                }
            }
        }
        // With a null view, no adapter is attached and nothing is redrawn.
        view?.adapter = adapter
    }
}
