package com.torraro.retail.calendar.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torraro.retail.R
import com.torraro.retail.activities.MainActivity
import com.torraro.retail.calendar.adapter.SchedulesSummaryAdapter
import com.torraro.retail.calendar.dialog.PlanningDetailDialog
import com.torraro.retail.calendar.dialog.VisitedDetailDialog
import com.torraro.retail.calendar.model.MemberModel
import com.torraro.retail.calendar.model.StoreRelatedModel
import com.torraro.retail.calendar.model.SummaryCellModel
import com.torraro.retail.calendar.model.SummaryResponse
import com.torraro.retail.calendar.model.SummaryStoreModel
import com.torraro.retail.enums.NumberSortType
import com.torraro.retail.event.CalendarFilterUserChange
import com.torraro.retail.event.NewPlanningUpdateEvent
import com.torraro.retail.fragment.record.TimelineTabFragment
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.models.Timeline.DataModel
import com.torraro.retail.models.TimelineType
import com.evrencoskun.tableview.TableView
import java.util.Calendar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Third calendar page: a table of the month's visits, one row per store and one column per entry
 * of the reply's "setting" (the days of the month). A cell is coloured by its visit state; tapping
 * it shows the visit or the planned visit (which can be moved or deleted there), a long press on
 * an empty day plans a visit. The store filter (corporate, area, ...) is chosen through showFilter
 * and its corporate name is reported through setUpdateCorporateName.
 */
class SummaryCalendarFragment : BaseCalendarFragment() {

    private var adapter: SchedulesSummaryAdapter? = null

    /**
     * The month shown. The server answers for the month containing this date.
     */
    private val selectedMonth: Calendar = Calendar.getInstance()

    private var columnHeaders: List<SummaryCellModel> = ArrayList()

    /**
     * Rows in the server's order; sorting works on a copy.
     */
    private var stores: List<SummaryStoreModel> = ArrayList()

    private var sortType = NumberSortType.NONE

    private var planningDetailDialog: PlanningDetailDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_summary_calendar, container, false)
    }

    /**
     * Named apart from the JVM setter of updateCorporateName, which has the same signature.
     */
    @JvmName("setUpdateCorporateNameListener")
    fun setUpdateCorporateName(callback: (String) -> Unit) {
        updateCorporateName = callback
    }

    /**
     * The filter choices are fetched once, the first time the filter is opened.
     */
    fun showFilter(callback: (List<StoreRelatedModel>) -> Unit) {
        if (storeRelatedFilterSources == null) {
            getStoreRelatedFilter {
                storeRelatedFilterSources = it
                showSummaryFilters(callback)
            }
        } else {
            showSummaryFilters(callback)
        }
    }

    override fun startLoadingData() {
        initAdapter()
        initSwipeToRefresh()
        loadSummary()
    }

    fun initAdapter() {
        adapter = SchedulesSummaryAdapter(
            { cell, store -> onCellClick(cell, store as? SummaryStoreModel) },
            { cell, store -> onCellLongClick(cell, store as? SummaryStoreModel) },
            { store -> showStoreTimeline(store) },
            { type -> sortStores(type) }
        )
        adapter?.firstHorizontalHeader = SummaryCellModel(value = getString(R.string.summary_store_column))
        view?.findViewById<TableView>(R.id.tableView)?.setAdapter(adapter)
    }

    fun initSwipeToRefresh() {
        view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_summary)?.apply {
            setColorSchemeResources(R.color.light_blue600)
            setOnRefreshListener { loadSummary() }
        }
    }

    /**
     * Offline there is nothing to ask, so only the spinner is stopped.
     */
    fun loadSummary() {
        if (AppHelper.isOnline()) {
            val memberIds = selectedUsers?.takeIf { it.isNotEmpty() }?.let { getMemberIds(it) }
            getScheduleSummary(selectedMonth, memberIds)
        }
        showProgress(false)
    }

    override fun showData(response: SummaryResponse) {
        columnHeaders = response.settings ?: ArrayList()
        stores = response.summaryStoreModels ?: ArrayList()
        showTable()
    }

    override fun onStoreRelatedFilter() {
        loadSummary()
    }

    override fun showProgress(isActive: Boolean) {
        activity?.runOnUiThread {
            view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_summary)?.isRefreshing = isActive
        }
    }

    /**
     * Every row gets one cell per column; a store without an entry for a column gets an empty cell
     * carrying that column's key (its day), so it can still be planned.
     */
    private fun showTable() {
        val rows = sortedStores()
        val cells = rows.map { store ->
            columnHeaders.mapIndexed { index, column ->
                store.schedulesInfo?.getOrNull(index) ?: SummaryCellModel(key = column.key)
            }
        }
        adapter?.sortType = sortType
        adapter?.setAllItems(columnHeaders, rows, cells)
    }

    private fun sortedStores(): List<SummaryStoreModel> {
        val value: (SummaryStoreModel) -> Double = { it.additionalHeader?.value?.toDoubleOrNull() ?: 0.0 }
        return when (sortType) {
            NumberSortType.NONE -> stores
            NumberSortType.DECREASE -> stores.sortedByDescending(value)
            NumberSortType.INCREASE -> stores.sortedBy(value)
        }
    }

    fun sortStores(type: NumberSortType) {
        sortType = type
        showTable()
    }

    /**
     * A visited cell shows the visit; a planned one opens the planning sheet.
     */
    fun onCellClick(cell: SummaryCellModel, store: SummaryStoreModel?) {
        when {
            cell.actualModel != null -> VisitedDetailDialog(cell, store).show(childFragmentManager, "VisitedDetailDialog")
            cell.planModel != null -> showPlanningDetail(cell, store)
        }
    }

    /**
     * Plans a visit on an empty day of a store. Cells without a day (totals) cannot be planned.
     */
    fun onCellLongClick(cell: SummaryCellModel, store: SummaryStoreModel?) {
        if (store == null || cell.date == null || cell.actualModel != null || cell.planModel != null) return
        createOrUpdateVisitPlanning(
            date = cell.key,
            storeId = store.storeId,
            corporateId = store.corporateId
        ) {
            onPlanningChanged(cell.date)
        }
    }

    fun showPlanningDetail(cell: SummaryCellModel, store: SummaryStoreModel?) {
        val visitId = cell.planModel?.visitId
        planningDetailDialog = PlanningDetailDialog(cell, store, {
            deleteVisitPlanning(visitId) {
                onPlanningChanged(cell.date)
            }
        }, { startTime, endTime ->
            createOrUpdateVisitPlanning(
                date = cell.key,
                storeId = store?.storeId,
                corporateId = store?.corporateId,
                visitId = visitId,
                startTime = startTime,
                finishTime = endTime
            ) {
                onPlanningChanged(cell.date)
            }
        })
        planningDetailDialog?.show(childFragmentManager, "PlanningDetailDialog")
    }

    /**
     * Closes the planning sheet and tells every calendar page, this one included (see
     * onNewPlanningEvent), to reload.
     */
    private fun onPlanningChanged(date: Calendar?) {
        activity?.runOnUiThread {
            planningDetailDialog?.takeIf { it.isAdded }?.dismiss()
            planningDetailDialog = null
        }
        updateForOtherTab(date ?: Calendar.getInstance())
    }

    fun showStoreTimeline(store: SummaryStoreModel) {
        DataModel().apply {
            storelocationid = store.storeId
            name = store.storeName
            storename = store.storeName
            MainActivity.showTimelineActivity(
                this,
                TimelineTabFragment.dateIndicator,
                TimelineType.TIMELINE_BY_STORE,
                context,
                true
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered from onCreate to onDestroy, so events also arrive while the page is hidden;
        // the handlers then only flag a refresh.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMemberFilterEvent(event: CalendarFilterUserChange) {
        selectedUsers = event.selectedUser.filterIsInstance<MemberModel>()
        refreshWhenVisible()
    }

    /**
     * Posted after any plan change, on this page or another one (also when going back online).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewPlanningEvent(event: NewPlanningUpdateEvent) {
        refreshWhenVisible()
    }

    private fun refreshWhenVisible() {
        if (isVisibleToUser && isResumed && adapter != null) {
            loadSummary()
        } else {
            isHasToRefresh = true
        }
    }

    override fun onResume() {
        super.onResume()
        if (isHasToRefresh && adapter != null) {
            isHasToRefresh = false
            loadSummary()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        adapter = null
    }
}
