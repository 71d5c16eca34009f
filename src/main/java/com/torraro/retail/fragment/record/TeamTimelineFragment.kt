/*
 * Shows a paged timeline of team records from TimelineViewModel, with an optional map header, a
 * bulk approve/reject filter row and an optional keyword search list. onCreate creates the view
 * model, subscribes to its LiveData streams, builds and registers a broadcast receiver and
 * registers with EventBus; onDestroy undoes these registrations. startLoadingData wires the views
 * and starts the first fetch. Results come back through updateData, which branches on a mode code
 * (refresh, load more or single-item update) and then refreshes map markers and the requestee
 * title. Row selection flags on DataModel items, together with viewModel.isSelectAll, decide which
 * records a bulk status update sends. The search list has its own adapter and pagination delegate
 * and requests pages straight from the /search endpoint.
 */
package com.torraro.retail.fragment.record

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.ViewModelProviders

import com.torraro.retail.R
import com.torraro.retail.activities.BaseActivity
import com.torraro.retail.activities.MainActivity
import com.torraro.retail.activities.TaskListAfterCheckinActivity
import com.torraro.retail.adapters.RVAdapterComment
import com.torraro.retail.base.recycle.BaseRecyclerAdapter
import com.torraro.retail.base.recycle.ItemChangeAble
import com.torraro.retail.base.recycle.PaginationDelegateManual
import com.torraro.retail.constants.AppConstant
import com.torraro.retail.dialog.RejectDialog
import com.torraro.retail.dialog.TeamInfoWindowForMap
import com.torraro.retail.enums.ApproveRejectStatus
import com.torraro.retail.enums.TicketFilterType
import com.torraro.retail.event.NetworkStateChangeEvent
import com.torraro.retail.event.OnPhotoComment
import com.torraro.retail.event.RefreshTimelineEvent
import com.torraro.retail.event.TranslateChangeEvent
import com.torraro.retail.extension.failure
import com.torraro.retail.extension.observe
import com.torraro.retail.extension.replace
import com.torraro.retail.fragment.record.adapter.TimelineAdapter
import com.torraro.retail.fragment.record.adapter.TimelineDelegate
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.helpers.DataSingletonHelper
import com.torraro.retail.helpers.MessageEvent
import com.torraro.retail.interfaces.CommentListener
import com.torraro.retail.interfaces.SelectedOrderListener
import com.torraro.retail.masan.questions.timelines.BottomSheetFilterStatus
import com.torraro.retail.masan.questions.timelines.models.DataDateModel
import com.torraro.retail.masan.questions.timelines.models.POStatusModel
import com.torraro.retail.models.AssigneeResponse
import com.torraro.retail.models.ReasonModel
import com.torraro.retail.models.Timeline.ApproveRejectButton
import com.torraro.retail.models.Timeline.CommentModel
import com.torraro.retail.models.Timeline.DataModel
import com.torraro.retail.models.UserAvatarName
import com.torraro.retail.models.search.SearchAdapter
import com.torraro.retail.models.search.SearchResponse
import com.torraro.retail.models.tasksummary.SummaryCheckResponse
import com.torraro.retail.retrofit.BaseObserver
import com.torraro.retail.retrofit.HttpRetrofitClientBase
import com.torraro.retail.utils.AppUtils
import com.torraro.retail.utils.DialogHelper
import com.torraro.retail.utils.DialogUtils
import com.torraro.retail.utils.KotlinHelper
import com.torraro.retail.utils.Log
import com.torraro.retail.utils.PermissionUtil
import com.torraro.retail.view.CustomMapView
import com.torraro.retail.viewmodel.TimelineViewModel
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.model.Marker
import com.google.gson.Gson

import java.text.SimpleDateFormat
import java.util.Locale

import kotlinx.android.synthetic.main.frg_team_timeline.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONObject

import timber.log.Timber

open class TeamTimelineFragment : BaseTimelineFragment(), TimelineDelegate,
    SelectedOrderListener, CommentListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {
    /**
     * Finds the row whose timeline_id matches the translated model and rebinds only that row. The
     * notify is posted through runOnUiThread, so it runs on the main thread whichever thread
     * delivers the callback.
     */
    override fun onTranslation(data: DataModel) {
        adapter?.originalData?.let { originalData ->
            val index = originalData.indexOfFirst {
                it is DataModel && it.timeline_id == data.timeline_id
            }
            requireActivity().runOnUiThread { adapter.notifyItemChanged(index) }
        }
    }

    /**
     * Set through setNewData. When true, startLoadingData refetches page 0 even though the view
     * model already holds data, then clears the flag so the forced reload happens once.
     */
    private var isNewData: Boolean = false
    private var rejectDialog: RejectDialog? = null
    private var googleMap: GoogleMap? = null
    /**
     * The filter and receiver are built in initRegisterEvent. registerReceiver returns early while
     * either one is still null.
     */
    private var userFragmentIntentFilter: IntentFilter? = null
    private var userFragmentReceiver: BroadcastReceiver? = null
    /**
     * Guards against registering twice and against unregistering a receiver that was never
     * registered.
     */
    private var isRegisterReceiver = false
    /**
     * Holds the latest search box text. searchPaginationListener reuses it for refreshes and for
     * the following pages.
     */
    var searchKey: String = ""
    protected lateinit var viewModel: TimelineViewModel
    /**
     * Built on first access and reads viewModel.isTabTeam, so it must not be touched before
     * onCreate assigns viewModel. This fragment is passed three times as the adapter's callbacks.
     */
    protected val adapter: TimelineAdapter by lazy {
        TimelineAdapter(viewModel.isTabTeam, this, this, this)
    }
    private var bottomSheetFilterStatus: BottomSheetFilterStatus? = null
    /**
     * A refresh reloads from page 0 with the limit set to the number of rows now loaded, so the
     * list keeps its length. For example, 35 loaded rows give one request with limit 35, and a
     * null list falls back to 10.
     */
    private val paginationListener: PaginationDelegateManual.PaginationListener by lazy {
        object : PaginationDelegateManual.PaginationListener {
            override fun onPagingRefresh() {
                beginFetchDataFromRemote(0, limit = adapter?.getCurrentData()?.size?:10)
            }

            override fun loadNextPage(size: Int, perPageCount: Int, currentListSize: Int) {
                // The delegate's size argument is forwarded as the page argument of the fetch.
                beginFetchDataFromRemote(size)
            }
        }
    }
    /**
     * Pagination state for the main list. initView attaches it to rv_me and swipeContainer, and
     * updateData and onDataReceiverError mark loading finished on it.
     */
    protected val delegate = PaginationDelegateManual(paginationListener, false)
    /**
     * Created only when isShowSearch is true, so every use goes through the safe-call operator.
     */
    private var delegateSearch: PaginationDelegateManual? = null


    fun setNewData(isNew: Boolean) {
        this.isNewData = isNew
    }

    /**
     * Search shows only when mobileOtherSetting exists and its show_search_box value is exactly
     * "1". The method is open so subclasses can replace the rule.
     */
    protected open fun isShowSearch(): Boolean {
        return DataSingletonHelper.getInstance().mobileOtherSetting != null && "1" == DataSingletonHelper.getInstance()
            .mobileOtherSetting.show_search_box
    }

    /**
     * The view model must exist before the observe calls below and before the lazy adapter is
     * read.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to the fragment, so its data outlives view recreation. This
        // lets startLoadingData skip a refetch when viewModel.data already has a value.
        viewModel = ViewModelProviders.of(this).get(TimelineViewModel::class.java)
        viewModel.tabType = "1"
        // Both streams deliver a pair whose first value picks the update mode in updateData.
        observe(this, viewModel.data, ::updateData)
        observe(this, viewModel.dataLoadMore, ::updateData)
        observe(
            this, viewModel.isWaiting,
            ::updateWaiting
        )
        observe(
            this,
            viewModel.navigate,
            ::navigation
        )
        observe(
            this, viewModel.deleted,
            ::onModelDeleted
        )
        observe(
            this, viewModel.dataUpdate,
            ::onModelUpdate
        )
        observe(
            this,
            viewModel.poStatusModels,
            ::onPOStatusUpdate
        )

        observe(
            this,
            viewModel.buttonStatusList,
            ::onButtonStatusUpdate
        )

        observe(
            this,
            viewModel.updateStatusSuccess,
            ::onUpdateTaskSuccess
        )

        observe(
            this, viewModel.summaryCheckResult,
            ::onSummaryResult
        )
        observe(this, viewModel.unreadActions, ::updateUnreadActions)
        observe(this, viewModel.unreadNotification, ::unreadNotification)
        observe(this, viewModel.assignees, ::updateAssigneeFilter)
        // Errors from the view model reset the loading indicators and show a message dialog.
        failure(this, viewModel.err, ::onDataReceiverError)

        // Must run before registerReceiver, which does nothing while the filter or the receiver is
        // null.
        initRegisterEvent()
        registerReceiver()
        // The @Subscribe methods below only receive events after this call. onDestroy unregisters
        // the fragment.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout is inflated with no parent, so it is not attached to container here.
        return inflater.inflate(R.layout.frg_team_timeline, null)
    }

    /**
     * The map is set up first so googleMap can be ready for the markers. initView runs before any
     * fetch so results find the adapter attached. When offline, the network-error background is
     * shown and nothing is requested.
     */
    override fun startLoadingData() {
        if (TimelineFragment.enableMapHeader()) {
            enableGoogleMaps(TimelineFragment.enableMapHeader())
            initGoogleMaps()
        }

        initView()

        if (!AppHelper.isOnline()) showBgNoDataOrConnection(true, false)
        else {
            // Fetches only when forced by setNewData or when nothing has loaded yet. Returning to
            // an already loaded fragment keeps its current list.
            if (isNewData || viewModel.data.value == null) {
                isNewData = false
                swipeContainer.isRefreshing = true
                beginFetchDataFromRemote(0)
            }
        }

        // Both handlers receive the cached button list, so the filter row's buttons and visibility
        // are rebuilt against the current views.
        viewModel.buttonStatusList.value?.let {
            onButtonStatusUpdate(it)
            onPOStatusUpdate(it)
        }
    }

    /**
     * Replaces the DataModel with the same timeline_id in a DataModel-only copy of the list, so
     * non-DataModel rows such as loading items are dropped. The differ's list is cleared first so
     * the result is applied from empty rather than compared item by item.
     */
    private fun onModelUpdate(model: DataModel?) {
        model?.let {
            val source = adapter.originalData?.filterIsInstance<DataModel>()
            source?.let { src ->
                val result = replace(src, model) { item -> item.timeline_id == model.timeline_id }
                adapter.mDiffer.submitList(null)
                adapter.submitData(result)
            }
        }
    }

    /**
     * Stops the refresh spinner and marks paging as loaded. isEndByManual follows viewModel.isEnd,
     * so scrolling stops asking for pages once the view model reports the end.
     */
    private fun updateData(pair: Pair<Int, List<ItemChangeAble>>?) {
        pair?.let {
            Log.e("MANDB", "Update data [${it.first}] " + it.second.size + " " + viewModel.isEnd)
            swipeContainer.isRefreshing = false
            delegate.setLoaded()
            delegate.isEndByManual = viewModel.isEnd
            when (pair.first) {
                // refresh
                0 -> {
                    // A refresh replaces the whole list, shows the empty message when the page has
                    // no items, and scrolls back to the top.
                    showEmptyDataMessage(it.second.isEmpty())
                    adapter.updateData(it.second)
                    KotlinHelper.smoothScrollToPositionWithOffset(0, rv_me)
                }
                // load more
                1 -> {
                    adapter.updateLoadMoreData(it.second)
                }
                // single item updated
                2 -> {
                    // Single-item update. If the list is empty, replace is applied. Otherwise the
                    // matching item is removed and the new one is put first: for [A, B, C] with B
                    // changed, the result is [B', A, C].
                    if (it.second.isNotEmpty()) {
                        val currentAdapter = adapter
                        val itemChange = it.second.get(0)
                        currentAdapter.originalData?.let { oriList ->
                            val source = oriList.filterIsInstance<DataModel>()
                            val result = if (source.lastIndex < 0) replace(
                                source,
                                itemChange
                            ) { item ->
                                val contain = it.second[0].areItemsTheSame(item)
                                contain
                            } else {
                                source.filter { item -> !(pair.second[0] as DataModel).areItemsTheSame(item) }.toMutableList<ItemChangeAble>().apply {
                                    add(0, itemChange)
                                }
                            }
                            adapter.mDiffer.submitList(null)
                            adapter.submitData(result)
                        }
                    }
                }
            }

            // Markers are cleared only on a refresh (mode 0). Load-more pages redraw markers
            // without clearing the map.
            if (TimelineFragment.enableMapHeader())
                checkToUpdateMapForThisPaging(it.second, it.first == 0)

            updateRequesteeTitle(it.second)
        }
    }

    /**
     * Every item in the page is cast to DataModel. Markers are redrawn from the whole adapter list
     * only when some item in this page has a non-empty noOfTask.
     */
    private fun checkToUpdateMapForThisPaging(model: List<ItemChangeAble>, isEnabled: Boolean) {
        if (isEnabled)
            googleMap?.clear()

        (model.firstOrNull {
            !(it as DataModel).noOfTask.isNullOrEmpty()
        } as DataModel?)?.let {
            updateGoogleMapsMarker(adapter.originalData)
        }
    }

    /**
     * A marker's tag is compared with user_id, so the first row of that user opens the profile.
     * Markers without a tag are ignored.
     */
    override fun onInfoWindowClick(marker: Marker) {
        marker.tag?.let {
            (adapter.originalData as? List<DataModel>)?.let { data ->
                data.firstOrNull {
                    it.user_id == marker.tag
                }?.let { model ->
                    activity?.let { gotoUserProfile(model, it) }
                }
            }
        }
    }

    /**
     * Marks paging as loaded so the next page can be requested again, and removes the loading
     * footer item before showing the error message.
     */
    private fun onDataReceiverError(err: String?) {
        err?.let {
            swipeContainer.isRefreshing = false
            delegate.setLoaded()
            adapter.removeCurrentItem(BaseRecyclerAdapter.LoadingItem())
            context?.let { context -> DialogHelper.showDialogMessage(context, err) }
        }
    }

    /**
     * A page-0 fetch without a keyword resets the main pagination state before the request. Limit
     * defaults to 10, which matches the page size given to the delegate in initView.
     */
    protected open fun beginFetchDataFromRemote(page: Int, keyWord: String? = null, limit: Int = 10) {
        if (page == 0 && keyWord.isNullOrEmpty()) delegate.clearFlat()
        viewModel.fetchData(page, limit, keyWord, "", isTicket)
    }

    /**
     * Unlike beginFetchDataFromRemote, this passes an empty keyword and sends the text in the
     * following argument, always with a limit of 10.
     */
    private fun beginFetchDataSearch(page: Int, searchKey: String?) {
        if (page == 0) delegate.clearFlat()
        viewModel.fetchData(page, 10, "",
            searchKey,
            isTicket)
    }


    /**
     * Exposes this fragment's adapter to BaseTimelineFragment.
     */
    override val timelineAdapter: TimelineAdapter get() = adapter

    override fun checkOut(dataModel: DataModel) {
        viewModel.checkout(dataModel)
    }


    /**
     * The delete only runs when the host is MainActivity. The removal arrives later through
     * viewModel.deleted.
     */
    override fun deleteTask(dataModel: DataModel) {
        if (activity is MainActivity)
            viewModel.deleteTask(dataModel)
    }



    /**
     * Runs only inside MainActivity. The response arrives through summaryCheckResult and is shown
     * by onSummaryResult.
     */
    override fun summaryCheck(dataModel: DataModel) {
        if (activity is MainActivity)
            viewModel.getSummaryCheck(dataModel)
    }

    override fun onUpdateStatus(status: ApproveRejectButton, item: DataModel) {
        // A reject needs reasons, so the reason list is loaded first and the dialog opens when it
        // arrives. Any other status is submitted at once.
        if (status.id == ApproveRejectStatus.REJECT.status) {
            viewModel.getReasonList({ list ->
                showRejectDialog(status, item, list)
            }, { error ->
                error?.let {
                    DialogHelper.showDialogMessage(it, childFragmentManager)
                }
            })
        } else {
            submitStatus(status, item)
        }
    }

    fun showRejectDialog(status: ApproveRejectButton, item: DataModel, reason: List<ReasonModel>) {
        // The dialog is kept in a field so onUpdateTaskSuccess can dismiss it once the server
        // answers. Its callback submits with the chosen reasons and comment.
        rejectDialog = RejectDialog(reason) { rejectedList, comment ->
            submitStatus(status, item, rejectedList, comment)
        }

        rejectDialog?.show(childFragmentManager, "")
    }

    fun dismissRejectDialog() {
        rejectDialog?.dismiss()
    }

    /**
     * Builds a one-element JSON array with the same keys as the bulk updateTaskStatus, so the view
     * model gets the same shape in both cases. panelistid is taken from redo_id. No request is
     * sent when status.id is null, and the host must be a BaseActivity or the cast fails.
     */
    fun submitStatus(
        status: ApproveRejectButton, item: DataModel, reasonList: List<ReasonModel>? = null,
        comment: String? = null
    ) {
        val jsonArray = JSONArray()
        arrayListOf(item).forEach { dataModel ->
            val jsonObject = JSONObject()
            jsonObject.put("panelistid", dataModel.redo_id)
            jsonObject.put("user_device_type", dataModel.user_device_type)
            jsonObject.put("user_device_id", dataModel.user_device_id)
            jsonObject.put("user_id", dataModel.user_id)
            jsonObject.put("order_id", dataModel.order_id)
            jsonArray.put(jsonObject)
        }
        status.id?.let { viewModel.updateTaskStatus(it, jsonArray, reasonList, comment) }
        (activity as BaseActivity).showWaiting()
    }

    /**
     * Items without a timeline_id are skipped. The spinner shown here stops when updateData or
     * onDataReceiverError runs.
     */
    override fun onLoadMore(dataModel: DataModel) {
        dataModel.timeline_id?.let {
            swipeContainer?.isRefreshing = true
            viewModel.loadMore(it)
        }
    }

    override fun gotoProfile(dataModel: DataModel, context: Context) {
        MainActivity.showUserActivity(dataModel, TimelineTabFragment.dateIndicator, context, false)
    }

    /**
     * Records whose approveEditable is "1" ask for confirmation first; confirming proceeds to the
     * edit. Every other record goes straight to the edit.
     */
    override fun editTask(dataModel: DataModel) {
        Log.d("Robin", "editTask storelocationid: ${dataModel.storelocationid}")
        if (dataModel.buttonStatus != null && dataModel.buttonStatus.approveEditable != null
            && dataModel.buttonStatus.approveEditable == "1"
        ) {
            DialogUtils.showAlertDialog(
                activity,
                AppUtils.getResourceString(context, R.string.message_edit_report_using_masan_system),
                DialogInterface.OnClickListener { di, _ ->
                    di.dismiss()
                    onEditTaskClicked(dataModel)
                },
                DialogInterface.OnClickListener { di, _ -> di.dismiss() },
                true
            )
        } else {
            onEditTaskClicked(dataModel)
        }

    }

    /**
     * The branch with verificationtype "551" requires the context to be MainActivity, because the
     * cast is not checked.
     */
    private fun onEditTaskClicked(dataModel: DataModel) {
        if (dataModel.verificationtype == "551") {

            val dummyStoreCode = dataModel.customer_info_businessid
            val dummyResponse = Bundle()
            (context as MainActivity).createCustomerInfoFragment(
                null, null, null,
                dataModel.storelocationid, dummyStoreCode, dummyResponse, dataModel.record_id
            )
        } else {
            // Check-in records load their task list, and every other type reopens its survey for
            // editing.
            if (dataModel.type == "checkin") {
                getTaskList(dataModel)

            } else {
                openEditingSurvey(dataModel)
            }

        }
    }

    /**
     * Runs only online and inside MainActivity. The result comes back through viewModel.navigate,
     * and navigation opens TaskListAfterCheckinActivity.
     */
    private fun getTaskList(dataModel: DataModel) {
        if (activity is MainActivity && AppHelper.isOnline()) {
            viewModel.getTaskList(dataModel)
        }
    }

    /**
     * Reopens the survey through MainActivity with the survey, store and redo ids.
     * delete_local_data is set to true.
     */
    private fun openEditingSurvey(dataModel: DataModel) {
        val bundle = Bundle()
        bundle.putString("surveyid", dataModel.surveyid)
        bundle.putString("storelocationid", dataModel.storelocationid)
        bundle.putString("rd_id", dataModel.redo_id)
        bundle.putBoolean("delete_local_data", true)
        (activity as? MainActivity)?.openSurveyFromTimeLine(bundle)
    }

    /**
     * A null value is treated like false and hides the waiting view.
     */
    private fun updateWaiting(show: Boolean?) {
        if (show == true) {
            (activity as? MainActivity)?.showWaiting()
        } else {
            (activity as? MainActivity)?.hideWaiting()
        }
    }

    /**
     * A null bundle is ignored. Otherwise the bundle becomes the extras of the task-list screen.
     */
    private fun navigation(bundle: Bundle?) {
        bundle?.let {
            val intent = Intent(context, TaskListAfterCheckinActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }

    private fun onModelDeleted(model: DataModel?) {
        model?.let {
            adapter.removeCurrentItem(model)
        }
    }

    /**
     * Applies only to the team tab. An empty status list hides the whole filter row, and a null
     * list leaves it unchanged.
     */
    private fun onPOStatusUpdate(model: List<POStatusModel>?) {
        if (viewModel.isTabTeam && model != null) {
            val visibility = if (model.isNotEmpty()) View.VISIBLE else View.GONE
            rl_filter.visibility = visibility
        }
    }

    private fun onButtonStatusUpdate(model: List<POStatusModel>?) {
        if (viewModel.isTabTeam && model != null) {
            genButtonStatusList(model)
        }
    }

    /**
     * On success the selection is cleared and page 0 is reloaded. The waiting view is hidden and
     * the reject dialog dismissed whether or not the update succeeded.
     */
    private fun onUpdateTaskSuccess(success: Boolean?) {
        if (success == true) {
            unselectedAll()
            beginFetchDataFromRemote(0)
        }
        (activity as BaseActivity).hideWaiting()
        dismissRejectDialog()
    }

    private fun registerReceiver() {
        if (isRegisterReceiver || userFragmentIntentFilter == null || userFragmentReceiver == null) return
        isRegisterReceiver = true
        // The registerReceiver overload that takes flags exists from API 26, so older versions use
        // the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            activity?.registerReceiver(
                userFragmentReceiver, userFragmentIntentFilter, Context.RECEIVER_NOT_EXPORTED
            )
        } else {
            activity?.registerReceiver(userFragmentReceiver, userFragmentIntentFilter)
        }
    }

    private fun unregisterReceiver() {
        if (!isRegisterReceiver || userFragmentReceiver == null) return
        isRegisterReceiver = false
        // Unregisters from the same activity it was registered on. The flag is cleared first so a
        // repeated call returns early.
        activity?.unregisterReceiver(userFragmentReceiver)
    }

    private fun initRegisterEvent() {
        // The receiver refreshes the list from page 0, but only while online.
        userFragmentIntentFilter = IntentFilter("teamDateIndicatorchange")
        userFragmentReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (AppHelper.isOnline()) paginationListener.onPagingRefresh()
            }
        }
    }

    /**
     * Reverses registerReceiver and the EventBus registration made in onCreate.
     */
    override fun onDestroy() {
        unregisterReceiver()
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * A disconnect shows the network-error background, and a reconnect hides it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNetworkStateChange(event: NetworkStateChangeEvent) {

        val offline = !event.isConnected
        showBgNoDataOrConnection(offline, false)
    }

    /**
     * When shown, isNoData picks the empty-data image and text and returns early. Otherwise the
     * network-error image and text are used.
     */
    private fun showBgNoDataOrConnection(show: Boolean, isNoData: Boolean) {
        if (show) {
            rv_background.visibility = View.VISIBLE
            if (isNoData) {
                iv_message.setImageResource(R.drawable.ic_emppty_data)
                tv_message.setText(R.string.no_data_timeline)
                return
            }
            iv_message.setImageResource(R.drawable.no_internet)
            tv_message.setText(R.string.tv_network_error)
        } else {
            rv_background.visibility = View.GONE
        }
    }

    /**
     * Rebuilds the filter row each time. tv_filter and tv_select_all are added back first so they
     * stay in front of the generated status buttons.
     */
    private fun genButtonStatusList(data: List<POStatusModel>) {
        rl_filter.removeAllViews()
        if (tv_filter != null) rl_filter.addView(tv_filter)
        if (tv_select_all != null) rl_filter.addView(tv_select_all)
        for (poStatusModel in data) {
            val textView = TextView(activity)
            val params = LinearLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            val paddingSpace = resources.getDimensionPixelOffset(R.dimen.dp10)
            params.setMargins(paddingSpace, paddingSpace, paddingSpace, paddingSpace)
            textView.setPadding(paddingSpace, paddingSpace, paddingSpace, paddingSpace)
            textView.layoutParams = params
            poStatusModel.status_name?.let { textView.text = it }
            // The status id converted with toInt becomes the view id, and the click turns it back
            // into a String. For example, id 3 leads to onButtonClick("3", name).
            textView.id = poStatusModel.id.toInt()
            textView.setOnClickListener(View.OnClickListener { view ->
                if (view is TextView) {
                    onButtonClick(view.id.toString(), view.text.toString())
                }
            })
            textView.setBackgroundResource(R.drawable.shape_bg_button_selected)
            textView.setTextColor(AppUtils.getColor(activity, R.color.colorGrayText))
            rl_filter.addView(textView)
        }
    }

    private fun onButtonClick(id: String, name: String) {
        // Status buttons do nothing unless the view model holds a non-empty button list.
        val listSize = if (viewModel.buttonStatusList.value != null) (viewModel.buttonStatusList.value as List<POStatusModel>?)!!.size else 0
        if (listSize > 0) {
            approveOrRejectAction(id, name)
        }
    }

    private fun approveOrRejectAction(id: String, name: String) {
        context?.apply {
            // With no selected row and select-all off, only an informational dialog is shown.
            // Otherwise the status name is put into the confirmation text, and Yes sends the
            // update.
            if (!existSelectedOrder() && !viewModel.isSelectAll) {
                val builder = AlertDialog.Builder(this)
                builder.setMessage(getString(R.string.no_tasks_have_been_selected_yet)).setCancelable(true)
                    .setPositiveButton(this.resources.getString(R.string.f_ok)) { dialog, _ -> dialog.dismiss() }
                builder.show()
            } else {
                val builder = AlertDialog.Builder(this)
                builder.setMessage(String.format(getString(R.string.key_confirm_action), name)).setCancelable(true)
                    .setPositiveButton(this.resources.getString(R.string.f_yes)) { dialog, _ ->
                        updateTaskStatus(id)
                        dialog.dismiss()
                    }
                builder.setNegativeButton(this.resources.getString(R.string.f_no)) { dialog, _ -> dialog.dismiss() }
                builder.show()
            }
        }
    }

    /**
     * Collects only DataModel rows with delivery_type 1 that are selected. For example, three
     * selected rows where one has delivery_type 2 give a two-element array. The request is sent
     * even when the array is empty.
     */
    private fun updateTaskStatus(statusId: String) {
        val jsonArray = JSONArray()
        adapter.getCurrentData()?.let { it ->
            val data = it.filterIsInstance<DataModel>()
            data.forEach { dataModel ->
                if (dataModel.delivery_type == 1) {
                    if (dataModel.isSelected) {
                        val jsonObject = JSONObject()
                        jsonObject.put("panelistid", dataModel.redo_id)
                        jsonObject.put("user_device_type", dataModel.user_device_type)
                        jsonObject.put("user_device_id", dataModel.user_device_id)
                        jsonObject.put("user_id", dataModel.user_id)
                        jsonObject.put("order_id", dataModel.order_id)
                        jsonArray.put(jsonObject)
                    }
                }
            }
        }

        viewModel.updateTaskStatus(statusId, jsonArray)
        (activity as BaseActivity).showWaiting()
    }

    /**
     * The labelled run lets the forEach stop at the first selected row. return@kotlinRun leaves
     * only the run block, and the result is returned afterwards.
     */
    private fun existSelectedOrder(): Boolean {
        var isExist = false

        adapter.run {
            getCurrentData()?.let {
                val data = it.filterIsInstance<DataModel>()
                run kotlinRun@ {
                    data.forEach { dataModel ->
                        if (dataModel.isSelected) {
                            isExist = true
                            return@kotlinRun
                        }
                    }
                }
            }
        }
        return isExist
    }

    /**
     * Runs on every startLoadingData and reattaches the delegate, adapter and listeners to the
     * current views. The page size is 10.
     */
    protected fun initView() {
        delegate.setupRecyclerView(rv_me, adapter, false, 10)
        delegate.setupSwipeRefreshLayout(swipeContainer)

        if (tv_filter != null) {
            tv_filter?.setOnClickListener {
                // A single bottom sheet is created lazily and reused. Taps while it is showing are
                // ignored.
                val filterSheet = bottomSheetFilterStatus ?: BottomSheetFilterStatus(requireContext()).also { bottomSheetFilterStatus = it }

                if (!filterSheet.isShowing()) {
                    filterSheet.setData(viewModel.poStatusModels.value)
                    filterSheet.setDataDate(viewModel.date_filter)
                    filterSheet.setOnApplyListener(object : BottomSheetFilterStatus.OnApplyOptionMenuListener {
                        // Applying a filter changes which rows are listed, so the selection is
                        // cleared before the new filter is stored and page 0 is fetched.
                        override fun onApply(data: List<POStatusModel>?, dataDateModel: DataDateModel?) {
                            unselectedAll()
                            updateFilterBackground()
                            viewModel.setTabTeamFilterData(data, dataDateModel?.fromDate)
                            viewModel.updatePOStatusModels(data)
                            swipeContainer.isRefreshing = true
                            beginFetchDataFromRemote(0)
                        }
                    })
                    filterSheet.show()
                }
            }
        }
        // Colors the filter button from the stored filter state before the user opens the sheet.
        updateFilterBackground()

        tv_select_all?.setOnClickListener {
            // Flips select-all, then copies the flag onto every DataModel in the list so the bulk
            // update sees each row as selected or unselected.
            viewModel.isSelectAll = !viewModel.isSelectAll
            updateButtonUi()
            adapter.getCurrentData()?.apply {
                forEach { timeLineItem -> (timeLineItem as? DataModel)?.apply { this.isSelected = viewModel.isSelectAll } }
                adapter.notifyDataSetChanged()
            }
        }

        if (isShowSearch()) {
            fl_search?.visibility = View.VISIBLE
            // Search uses its own delegate and adapter. Its pages start at 1, and getSearchData
            // treats page 1 as the first page.
            val searchDelegate = PaginationDelegateManual(searchPaginationListener, false, 1)
            delegateSearch = searchDelegate
            searchDelegate.setupRecyclerView(rc_search, recyclerAdapter, false, 10)
            searchDelegate.setupSwipeRefreshLayout(swipe_search)
            rc_search?.itemAnimator = null
            search_view?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                // Submitting only clears focus, because onQueryTextChange has already started the
                // search.
                override fun onQueryTextSubmit(query: String?): Boolean {
                    search_view.clearFocus()
                    return true
                }

                // Each text change fetches page 1 and swaps the visible container. Empty text
                // shows the timeline again. The !! assumes the view never passes null.
                override fun onQueryTextChange(newText: String?): Boolean {
                    searchKey = newText!!
                    getSearchData(1, searchKey)
                    enableSearchData(newText.isNotEmpty())
                    return false
                }
            })
        } else {
            fl_search?.visibility = View.GONE
        }
    }

    /**
     * Highlights the select-all button while select-all is on, and uses the gray style otherwise.
     */
    private fun updateButtonUi() {
        if (tv_select_all != null && activity != null) {
            tv_select_all.setTextColor(
                AppUtils.getColor(
                    activity,
                    if (viewModel.isSelectAll) R.color.white else R.color.colorGrayText
                )
            )
            tv_select_all.setBackgroundResource(if (viewModel.isSelectAll) R.drawable.button_submit_selector else R.drawable.shape_bg_button_selected)
        }
    }

    private fun updateFilterBackground() {
        // The filter counts as active when date_filter is not "0" or any status is checked. For
        // example, date_filter "0" with one checked status still highlights the button.
        var filterIsEnable = viewModel.date_filter != "0"
        viewModel.poStatusModels.value?.let {
            if (!filterIsEnable) {
                for (poStatusModel in it) {
                    if (poStatusModel.isCheck) {
                        filterIsEnable = true
                        break
                    }
                }
            }
        }
        if (tv_filter != null && activity != null) {
            tv_filter.setTextColor(AppUtils.getColor(activity, if (filterIsEnable) R.color.white else R.color.colorGrayText))
            tv_filter
                .setBackgroundResource(if (filterIsEnable) R.drawable.button_submit_selector else R.drawable.shape_bg_button_selected)
        }
    }

    /**
     * Clears select-all and every row's selection, then redraws all rows.
     */
    private fun unselectedAll() {
        viewModel.isSelectAll = false
        updateButtonUi()
        adapter.getCurrentData()?.apply {
            forEach { timeLineItem -> (timeLineItem as? DataModel)?.apply { this.isSelected = false } }
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * When the user changes a single row while select-all is on, select-all is dropped and every
     * row is unselected.
     */
    override fun onSelected() {
        if (viewModel.isSelectAll) {
            unselectedAll()
        }
    }

    override fun onReportToClick(dataModel: DataModel) {
    }

    override fun onSignatureClick(dataModel: DataModel) {
    }

    /**
     * Copies the question ids into the comment and broadcasts it only inside this app's package.
     * The list's last element is then replaced by the new comment plus a fresh divider, so [c1,
     * divider] becomes [c1, new, divider]. The list must not be empty, because removeAt(lastIndex)
     * throws on an empty list.
     */
    override fun onMessageSent(positionWithoutDivider: Int, commentModel: CommentModel?) {
        val model = adapter.getCurrentItem(positionWithoutDivider) as DataModel?
        if (commentModel == null || model == null) return
        commentModel.apply {
            question_id = model.question_soa.questionid
            business_panellist_id = model.question_soa.business_panellist_id
        }

        val intent = Intent("commentIntentFilter")
        val bundle = Bundle()
        bundle.putSerializable("commentModel", commentModel)
        intent.putExtras(bundle)
        intent.setPackage(activity?.packageName)
        activity?.sendBroadcast(intent)

        model.question_soa.commentList.removeAt(model.question_soa.commentList.lastIndex)

        model.question_soa.commentList.add(commentModel)
        val divider = CommentModel().apply {
            isContent = false
        }
        model.question_soa.commentList.add(divider)
        adapter.notifyItemChanged(positionWithoutDivider)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // Reacts only to ONLINE_STATUS_SWITCH and only while online. If the fragment is not
        // resumed, the refresh is deferred through isHasToRefresh, which onResume uses.
        if (event.messageEventEnum == null) return
        if (event.messageEventEnum != MessageEvent.MessageEventEnum.ONLINE_STATUS_SWITCH) return

        val isOnline = AppHelper.isOnline()
        if (!isOnline) return

        if (isResumed) {
            showBgNoDataOrConnection(false, false)
            swipeContainer.isRefreshing = true
            beginFetchDataFromRemote(0)
        } else {
            isHasToRefresh = true
        }
    }

    /**
     * Refreshes now when resumed. Otherwise the refresh waits for onResume through isHasToRefresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun refreshTimelineEvent(event: RefreshTimelineEvent) {
        if (isResumed) {
            refreshData()
        } else {
            isHasToRefresh = true
        }
    }

    open fun showEmptyDataMessage(isEmpty: Boolean) {
        view?.findViewById<TextView>(R.id.tv_empty_data)?.let {
            it.visibility = if (isEmpty) View.VISIBLE else View.GONE
        }
    }

    /**
     * The whole list is cast to List<DataModel> before markers are drawn.
     */
    private fun updateGoogleMapsMarker(data: List<*>?) {
        if (TimelineFragment.enableMapHeader()) {
            data?.let { list ->
                activity?.run {
                    TimelineFragment.updateGoogleMaps(list as List<DataModel>, viewModel.isTabTeam, googleMap, this)
                }
            }
        }
    }

    private fun enableGoogleMaps(enable: Boolean) {
        view?.findViewById<FrameLayout>(R.id.fl_map_view)?.let {
            it.visibility = if (enable) View.VISIBLE else View.GONE
        }
    }

    /**
     * The MapView is created and resumed manually here. The map reference is stored before the
     * permission check, but without location permission the marker listeners, info window adapter
     * and zoom are never set.
     */
    private fun initGoogleMaps() {
        view?.findViewById<CustomMapView>(R.id.mapView)?.apply {
            onCreate(null)
            onResume()
            getMapAsync { mMap ->
                try {
                    this@TeamTimelineFragment.context?.let { MapsInitializer.initialize(it) }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                googleMap = mMap
                val fragmentContext = this@TeamTimelineFragment.context
                // The context is cast to Activity for the permission check. A null context skips
                // the check.
                if (fragmentContext != null && !PermissionUtil.checkAccessLocationPermissionGranted(fragmentContext as Activity)) {
                    return@getMapAsync
                }
                googleMap?.setOnMarkerClickListener(this@TeamTimelineFragment)
                googleMap?.setOnInfoWindowClickListener(this@TeamTimelineFragment)
                // Set custom info window for marker
                googleMap?.setInfoWindowAdapter(activity?.run { TeamInfoWindowForMap(this) })
                // Hide the current location button and the map toolbar
                googleMap?.uiSettings?.isMyLocationButtonEnabled = false
                googleMap?.uiSettings?.isMapToolbarEnabled = false
                zoomToCompanyLocationSetting(googleMap)
            }

        }
    }

    /**
     * Returning false keeps the map's default marker behaviour, opening the info window, after the
     * custom camera animation.
     */
    override fun onMarkerClick(marker: Marker): Boolean {
        TimelineFragment.animationCameraToShowInfoWindow(marker, googleMap)
        return false
    }

    private fun gotoUserProfile(dataModel: DataModel, context: Context) {
        MainActivity.showUserActivity(dataModel, TimelineTabFragment.dateIndicator, context, false)
    }

    /**
     * A null result is ignored. Otherwise the summary is shown with the fragment's context.
     */
    private fun onSummaryResult(result: SummaryCheckResponse?) {
        result?.run {
            TimelineFragment.showTaskSummary(this, context)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPhotoComment(event: OnPhotoComment) {
        // Events without a URL are ignored. The host is passed so the waiting view can be hidden.
        event.url?.let {
            addAndPostPhotoComment(it, adapter, activity as? MainActivity)
        }
    }

    /**
     * Passed to every timeline fetch. Subclasses override it to request tickets.
     */
    protected open val isTicket: Boolean
        get() = false


    override fun onTicketFilter(filterType: TicketFilterType, data: DataModel?, searchKey: String?) {
    }

    open fun updateUnreadActions(unreadActions: Int?) {

    }

    open fun unreadNotification(unreadNotification: Int?) {

    }

    open fun updateAssigneeFilter(list: List<AssigneeResponse>?) {
    }

    /**
     * Only the first item of each delivered page is used, and it is cast to DataModel.
     */
    fun updateRequesteeTitle(list: List<*>?) {
        list?.firstOrNull()?.let {
            updateReequestee(it as DataModel)
        }
    }

    protected open fun updateReequestee(data: DataModel) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Shows the search container and hides the timeline container, or the reverse. Each one is
     * changed only if it exists in the view.
     */
    fun enableSearchData(isEnable: Boolean) {
        if (view?.findViewById<FrameLayout>(R.id.fl_search_data) != null) {
            requireView().findViewById<FrameLayout>(R.id.fl_search_data)
                .setVisibility(if (isEnable) View.VISIBLE else View.GONE)
        }
        if (view?.findViewById<FrameLayout>(R.id.fl_timeline_data) != null) {
            requireView().findViewById<FrameLayout>(R.id.fl_timeline_data)
                .setVisibility(if (isEnable) View.GONE else View.VISIBLE)
        }
    }

    /**
     * A pull-to-refresh on search reloads page 1. Next pages use the page number the delegate
     * supplies.
     */
    private val searchPaginationListener: PaginationDelegateManual.PaginationListener by lazy {
        object : PaginationDelegateManual.PaginationListener {
            override fun onPagingRefresh() {
                getSearchData(1, searchKey)
            }

            override fun loadNextPage(data: Int, perPageCount: Int, currentListSize: Int) {
                getSearchData(data, searchKey)
            }
        }
    }

    /**
     * Sends page and a limit of 10, and adds keyword only when it is non-empty. Requesting page 1
     * resets the search pagination first.
     */
    private fun getSearchData(page: Int, searchkey: String?) {
        Timber.d("SEARCH_PAGE $page")
        val params = HashMap<String, String?>()
        params["page"] = "$page"
        params["limit"] = "10"
        if (searchkey != null && searchkey.isNotEmpty()) {
            params["keyword"] = "" + searchkey
        }

        if (page == 1){
            delegateSearch?.clearFlat()
        }
        val observer: BaseObserver<String> = object : BaseObserver<String>(false) {
            // Only responses with isSuccess equal to 1 are applied, and pages after 1 are
            // appended. Parse errors are printed and otherwise ignored.
            override fun onSuccess(json: JSONObject?, baseResponseModel: String?) {
                try {
                    val model  = Gson().fromJson(baseResponseModel, SearchResponse::class.java)
                    if (model.isSuccess == 1) {
                        updateSearchData(model.data, page > 1)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Failures show the error message on the UI thread. The search spinner is not reset
            // here.
            override fun onFailure(e: Throwable?, message: String?) {
                activity?.runOnUiThread {
                    (activity as? BaseActivity)?.showDialogMessage(e?.message)
                }
            }
        }
        HttpRetrofitClientBase.getInstance().executePostWithoutTimeOutSubmitUI(
            AppConstant.URL + "/search", params, observer)
        // The request's disposable is added to disposible so it is disposed together with the
        // others.
        if (observer.disposable != null) {
            disposible.addAll(observer.disposable)
        }
    }

    /**
     * Skipped when the fragment has no context. A page with fewer than 10 items ends paging: for
     * example, 7 items on page 3 stops further loads.
     */
    private fun updateSearchData(data: List<ItemChangeAble>, isNeedToAppend: Boolean) {
        context?.let {
            swipe_search?.isRefreshing = false
            delegateSearch?.setLoaded()
            delegateSearch?.isEndByManual = data.size < 10
            if (isNeedToAppend) {
                recyclerAdapter.updateLoadMoreData(data)
            } else {
                recyclerAdapter.updateData(data)
            }
        }
    }

    private val recyclerAdapter: SearchAdapter by lazy {
        SearchAdapter()
    }

    /**
     * Runs a refresh that was deferred while the fragment was not resumed.
     */
    override fun onResume() {
        super.onResume()
        if (isHasToRefresh) {
            isHasToRefresh = false
            refreshData()
        }
    }

    /**
     * Refreshes only online, through the same path as a pull-to-refresh, so the current row count
     * is kept.
     */
    fun refreshData() {
        if (AppHelper.isOnline()) paginationListener.onPagingRefresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTranslateChange(translateChangeEvent: TranslateChangeEvent) {
        // Only the first-time translation event rebinds every row.
        if (translateChangeEvent.isTheFirstTime) {
            adapter.originalData?.let {
                val count = it.size
                adapter.notifyItemRangeChanged(0, count)
            }
        }

    }


    companion object {
        /**
         * Finds the row whose timeline_id equals RVAdapterComment.timelineId and adds an image
         * comment using the user's saved name and avatar. Any pending text is kept as the comment
         * content. The comment goes to the server only when the list's last comment id equals
         * RVAdapterComment.commentId.
         */
        fun addAndPostPhotoComment(serverUrl: String, adapter: TimelineAdapter, activity: Activity?) {
            if (TextUtils.isEmpty(serverUrl)) return
            val data = adapter.getCurrentData()
            data?.run {
                val model = this.firstOrNull { (it as DataModel).timeline_id == RVAdapterComment.timelineId } as DataModel?
                model?.question_soa?.let { questionSOAModel ->
                    val isEquals = questionSOAModel?.commentList?.let { list -> list.last()?.id == RVAdapterComment.commentId }
                        ?: false
                    // The comment timestamp has the form day/month hour:minute, for example 05/03
                    // 14:07.
                    val simpleDateFormat = SimpleDateFormat("dd/MM HH:mm", Locale.US)
                    val commentModel = CommentModel().apply {
                        business_panellist_id = model.question_soa.business_panellist_id
                        username = AppHelper.sp.getString("fullname", "")
                        avatar = AppHelper.sp.getString("avatar", "")
                        AppHelper.sp.getString("user_avatar_name", "")?.let {
                            userAvatarName = Gson().fromJson(it, UserAvatarName::class.java)
                        }
                        isContent = true
                        isImage = true
                        img_url = serverUrl
                        RVAdapterComment.commentInputted?.apply {
                            content = this
                        }
                        date_formated = AppUtils.getDateTimeStamp(simpleDateFormat)
                    }

                    // The list's last element is replaced by the new comment plus a fresh divider,
                    // but only when the list is not empty.
                    model.question_soa.commentList?.let {
                        if (it.isNotEmpty()) {
                            model.question_soa.commentList.removeAt(model.question_soa.commentList.size - 1)
                            model.question_soa.commentList.add(commentModel)
                            model.question_soa.commentList.add(CommentModel().apply { isContent = false })
                        }
                    }
                    adapter.notifyItemChanged(data.indexOf(model))
                    if (isEquals)
                        MainActivity.sendComment(commentModel)
                    if (activity is MainActivity)
                        activity.hideWaiting()
                }

            }
        }

        @JvmStatic
        fun newInstance(arg: String) = TeamTimelineFragment().apply {
            this.arguments = Bundle().apply {
                putString("data", arg)
            }
        }
    }
}
