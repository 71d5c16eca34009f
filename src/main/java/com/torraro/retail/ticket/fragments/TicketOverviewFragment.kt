/*
 * Shows the ticket timeline on top of TeamTimelineFragment and adds status and assignee filters to
 * the remote fetch. When the view is created, it hides the toolbar, wires the filter cards and
 * applies the default statuses stored in shared preferences. A choice in either filter dialog
 * stores a JSON string, shows the refresh spinner and calls refreshData. beginFetchDataFromRemote
 * then passes both strings to viewModel.fetchData. EventBus events either reload now or set
 * isHasToRefresh for onResume, and can scroll the list to a ticket by its id.
 */
package com.torraro.retail.ticket.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torraro.retail.R
import com.torraro.retail.UserModel
import com.torraro.retail.activities.MainActivity
import com.torraro.retail.activities.TicketFilterActivity
import com.torraro.retail.activities.UsersActivity
import com.torraro.retail.enums.TicketFilterType
import com.torraro.retail.event.RefreshTicketListEvent
import com.torraro.retail.event.RefreshTimelineEvent
import com.torraro.retail.event.ScrollToTicketEvent
import com.torraro.retail.extension.setOnclickSingle
import com.torraro.retail.fragment.record.TeamTimelineFragment
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.models.Timeline.DataModel
import com.torraro.retail.ticket.dialog.AssigneeFilterDialog
import com.torraro.retail.ticket.dialog.StatusFilterDialog
import com.torraro.retail.ticket.enum_.TicketStatus
import com.torraro.retail.ticket.enum_.TicketType
import com.torraro.retail.ticket.model.ActionStatus
import com.torraro.retail.ticket.model.ManagerModel
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class TicketOverviewFragment : TeamTimelineFragment() {

    /**
     * Each dialog is built on first use and then reused, so the list and callback it was given at
     * that point stay in place.
     */
    private var statusFilterDialog: StatusFilterDialog? = null
    private var assigneeFilterDialog: AssigneeFilterDialog? = null
    private var ticketTabType: String = TicketType.ACTION_REQUIRED.type
    private var assigneeFilter: String? = null
    /**
     * JSON array of status strings, or null when no selected status has a value.
     */
    private var statusFilter: String? = null
    /**
     * Last assignee list received through updateAssigneeFilter. It is also used to tell when every
     * assignee is selected.
     */
    private val assignees = arrayListOf<UserModel>()
    private var dataModel: DataModel? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_ticket_overview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        hideActionBar()
        events()
        // Sets statusFilter from the stored defaults, so fetches made after this point include
        // them.
        getDefaultFilter()
    }

    // Refresh right away when visible, otherwise on the next resume
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun refreshTicketTimeline(event : RefreshTicketListEvent) {
        if (isResumed) {
            refreshData()
        } else {
            // The flag is consumed in onResume, which clears it before calling refreshData.
            isHasToRefresh = true
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun scrollToTicket(event : ScrollToTicketEvent) {
        // Looks for a DataModel whose timeline_id matches the event's taskId. The index inside
        // originalData is then used directly as the scroll position.
        val item = adapter.originalData?.find { it is DataModel && it.timeline_id == event.taskId }
        if (item != null) {
            // Because the item was just found in the same list, indexOf returns a non-negative
            // index here.
            val position = adapter.originalData?.indexOf(item)
            if (position != null) {
                val recyclerView = view?.findViewById<RecyclerView>(R.id.rv_me)
                recyclerView?.smoothScrollToPosition(position)
            }
        }
    }

    /**
     * Left empty, so this list reloads on RefreshTicketListEvent rather than on timeline events.
     */
    override fun refreshTimelineEvent(event: RefreshTimelineEvent) {}

    override fun beginFetchDataFromRemote(page: Int, query: String?, limit: Int) {
        // Existing rows are cleared only when loading the first page with no search query. Later
        // pages and searches are added on top.
        if (page == 0 && (query.isNullOrEmpty())) {
            delegate.clearFlat()
        }
        // The current statusFilter and assigneeFilter strings are sent as deliveryStatus and
        // reportToUser with every page.
        viewModel.fetchData(
            page,
            limit,
            query,
            "",
            isTicket,
            deliveryStatus = statusFilter,
            reportToUser = assigneeFilter
        )
    }

    override fun updateReequestee(dataModel: DataModel) {
        // The parameter is non-null, so this block always runs. The title changes only when
        // requestee is present.
        dataModel?.also {
            this.dataModel = it
            it.requestee?.also { requestee ->
                requireView().findViewById<TextView>(R.id.tv_title)?.text = requestee
            }
        }
    }

    override val isTicket: Boolean
        get() = true

    fun hideActionBar() {
        view?.findViewById<FrameLayout>(R.id.fl_toolbar)?.visibility = View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onReportToClick(dataModel: DataModel) {
        gotoReportTo(dataModel)
    }

    fun gotoReportTo(dataModel: DataModel) {
        dataModel.timeline_id?.also { taskId ->
            showPickUpReportingTo(dataModel.selectReportTo ?: arrayListOf(), taskId)
        }
    }

    fun showPickUpReportingTo(selectedManagers: List<ManagerModel>, taskId: String) {
        val aBundle = Bundle()
        // The current managers are serialized to a JSON string under "manager_list", next to
        // "task_id", for UsersActivity to read.
        aBundle.putString("manager_list", Gson().toJson(selectedManagers))
        aBundle.putString("task_id", taskId)
        val intent = Intent(activity, UsersActivity::class.java)
        intent.putExtras(aBundle)
        activity?.startActivity(intent)
    }

    override fun showEmptyDataMessage(show: Boolean) {
        view?.findViewById<TextView>(R.id.tv_empty)?.visibility =
            if (show) View.VISIBLE else View.GONE
    }

    override fun onResume() {
        super.onResume()
        // Clears the flag before refreshing, so a single pending event leads to exactly one
        // reload.
        if (isHasToRefresh) {
            isHasToRefresh = false
            refreshData()
        }
    }

    fun events() {
        view?.findViewById<CardView>(R.id.cv_status_filter)?.setOnclickSingle {
            showStatusFilter()
        }
        view?.findViewById<CardView>(R.id.cv_assignee_filter)?.setOnclickSingle {
            // Taps are ignored until updateAssigneeFilter has delivered at least one assignee.
            if (assignees.isNotEmpty())
                showAssigneeFilter(assignees)
        }
    }

    fun showSwipeToRefresh() {
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeContainer)?.setRefreshing(true)
    }

    fun showStatusFilter() {
        // On the first call, items marked isSelectedAsDefault are pre-selected. Later calls reuse
        // the same dialog.
        if (statusFilterDialog == null) {
            val actionStatus = getActionStatusList()
            val selectedItems = actionStatus.filter { it.isSelectedAsDefault }
            selectedItems.forEach {
                it.isSelected = true
            }
            statusFilterDialog = StatusFilterDialog(actionStatus) {
                statusFilter(it)
            }
        }
        statusFilterDialog?.show(childFragmentManager, "")
    }

    fun getActionStatusList() : List<ActionStatus> {
        // A blank value or a JSON parse failure both give an empty list, which means no default
        // statuses and no status filter.
        var dataString = AppHelper.sp.getString("action_status_list", "")
        if (!dataString.isNullOrBlank()) {
            try {
                val type = object : TypeToken<List<ActionStatus>>() {}.type
                return Gson().fromJson(dataString, type)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        return arrayListOf()
    }

    fun statusFilter(selectedItems: List<ActionStatus>) {
        // Updates the label first, then stores the filter, and then reloads so the fetch uses the
        // new value.
        showSelectedItem(selectedItems)
        statusFilter = getFilterString(selectedItems)
        showSwipeToRefresh()
        refreshData()
    }

    fun showSelectedItem(items: List<ActionStatus>) {
        val text = getStatusFilterText(items)
        requireView().findViewById<TextView>(R.id.tv_status_filter)?.setText(
            text
        )
        // The label is hidden when no selected status maps to a known name. An empty selection
        // instead shows the key_filter text.
        requireView().findViewById<TextView>(R.id.tv_status_filter)?.setVisibility(
            if (text.isNullOrBlank() ) View.GONE else View.VISIBLE
        )
    }

    fun getStatusFilterText(items: List<ActionStatus>) : String {
        if (items.isEmpty())
            return resources.getString(R.string.key_filter)
        else {
            var filterText = ""
            items.forEach {
                // Statuses without a localized name are skipped. For example, selecting open and
                // closed gives their two strings joined by ", ".
                val name = statusFilterName(it.status, activity) ?: return@forEach
                if (!filterText.isBlank())
                    filterText += ", "
                filterText += name
            }
            return filterText
        }
    }

    fun getDefaultFilter() {
        val actionStatus = getActionStatusList()
        val selectedItems = actionStatus.filter { it.isSelectedAsDefault }
        showSelectedItem(selectedItems)

        statusFilter = getFilterString(selectedItems)
    }

    fun getFilterString(selectedItems: List<ActionStatus>) : String? {
        var statusFilterString: String? = null
        // Null statuses are dropped. For example, statuses "a", null and "b" give ["a","b"], and a
        // list of only nulls gives null.
        val status = selectedItems.mapNotNull { it.status }
        if (status.isNotEmpty()) {
            statusFilterString = Gson().toJson(status)
        }
        return statusFilterString
    }

    override fun updateUnreadActions(unread: Int?) {
        unread?.also {
            val activity = activity as? MainActivity
            activity?.setNumberOfAction(it)
        }
    }

    override fun unreadNotification(unread: Int?) {
        unread?.also {
            val activity = activity as? MainActivity
            activity?.showNotificationInfo(true, it.toString())
        }
    }

    override fun onTicketFilter(filterType: TicketFilterType, model: DataModel?, date: String?) {
        var targetId: String? = null
        // The id handed to TicketFilterActivity depends on the filter type: the task id, the store
        // location id or the user id.
        targetId = when (filterType) {
            TicketFilterType.TASK -> model?.timeline_id
            TicketFilterType.STORE -> model?.storelocationid
            TicketFilterType.USER -> model?.user_id
        }
        showTicketFilter(filterType, targetId, model, activity)
    }

    override fun updateAssigneeFilter(list: List<UserModel>?) {
        enableAssigneeFilter(list.isNullOrEmpty().not())
        // Copies the old selection flags onto the new list before assignees is replaced. If clear
        // ran first, the previous choices would be lost.
        setSelectedValue(list)
        assignees.clear()
        list?.also {
            assignees.addAll(it)
        }
    }

    fun setSelectedValue(targetAssignee: List<UserModel>?) {
        if (assignees.isNotEmpty())
            // Users are matched by id, and users missing from the new list are ignored.
            assignees.forEach { source ->
                targetAssignee?.find { it.id == source.id }?.isSelected = source.isSelected
            }
    }

    fun showAssigneeFilter(sources: List<UserModel>) {
        if (assigneeFilterDialog == null) {
            // The callback updates the label, stores the id JSON and reloads, in the same order as
            // statusFilter.
            assigneeFilterDialog = AssigneeFilterDialog(sources) {
                updateAssigneeFilterText(it)
                assigneeFilter = getAssigneeFilterIds(it)
                showSwipeToRefresh()
                refreshData()
            }
        }
        assigneeFilterDialog?.show(childFragmentManager, "")
    }

    fun updateAssigneeFilterText(items: List<UserModel>) {
        view?.findViewById<TextView>(R.id.tv_assignee_filter)?.text =
            getAssigneeFilterText(items)
    }

    fun getAssigneeFilterText(items: List<UserModel>) : String {
        if (items.isEmpty())
            return resources.getString(R.string.assignee)
        else if (items.size == assignees.size)
            return resources.getString(R.string.key_all)
        else {
            var filterText = ""
            items.forEach {
                if (!filterText.isBlank())
                    filterText += ", "
                filterText += it.name
            }
            return filterText
        }
    }

    fun getAssigneeFilterIds(items: List<UserModel>) : String? {
        // Only fields marked with @Expose are serialized. An empty selection returns null, which
        // clears the assignee constraint.
        val gson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
        return if (items.isEmpty()) null else gson.toJson(items)
    }

    fun enableAssigneeFilter(enable: Boolean) {
        // INVISIBLE keeps the card's space in the layout, while enableFilter uses GONE to remove
        // the whole filter row.
        view?.findViewById<CardView>(R.id.cv_assignee_filter)?.visibility = if (enable) View.VISIBLE else View.INVISIBLE
    }

    fun enableFilter(enable: Boolean) {
        view?.findViewById<LinearLayout>(R.id.ll_filter)?.visibility = if (enable) View.VISIBLE else View.GONE
    }

    override fun gotoProfile(dataModel: DataModel, context: Context) {
        showTicketFilter(TicketFilterType.USER, dataModel.user_id, dataModel, activity)
    }

    companion object {

        /**
         * Packs the filter type, target id and model as extras for TicketFilterActivity. A null
         * openTicketOnly is sent as false.
         */
        fun showTicketFilter(filterType: TicketFilterType, targetId: String?, model: DataModel?, context: Context?, openTicketOnly: Boolean? = false) {
            val intent = Intent(context, TicketFilterActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable("ticket_filter_type", filterType)
            bundle.putBoolean("open_ticket_only", openTicketOnly ?: false)
            bundle.putString("ticket_filter_id", targetId)
            bundle.putSerializable("data_model", model)
            intent.putExtras(bundle)
            context?.startActivity(intent)
        }

        /**
         * Maps the open, in-progress and closed statuses to their string resources. Any other
         * status, or a null context, gives null.
         */
        fun statusFilterName(status: String?, context: Context?): String? {
            if (status == TicketStatus.OPEN.status) {
                return context?.resources?.getString(R.string.open)
            }
            if (status == TicketStatus.IN_PROGRESS.status) {
                return context?.resources?.getString(R.string.in_progress)
            }
            if (status == TicketStatus.CLOSED.status) {
                return context?.resources?.getString(R.string.closed)
            }
            return null
        }
    }
}
