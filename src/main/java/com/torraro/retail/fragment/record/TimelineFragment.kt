/*
 * Shows a paged list of timeline records fetched through TimelineViewModel. It can add a map
 * header of markers for today's items, a week calendar that narrows fetches to one day, and
 * team-tab controls for filtering and bulk approve or reject. onCreate wires the LiveData
 * observers, EventBus and a broadcast receiver, and startLoadingData then builds the views and
 * starts the first fetch. Every fetch goes through beginFetchDataFromRemote, and results come back
 * through updateData, which feeds the adapter and redraws the map. The companion object holds map,
 * marker, camera and calendar-date helpers that take their map and context as arguments.
 */
package com.torraro.retail.fragment.record

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.R
import com.torraro.retail.activities.BaseActivity
import com.torraro.retail.activities.MainActivity
import com.torraro.retail.activities.TaskListAfterCheckinActivity
import com.torraro.retail.activities.TaskSummaryActivity
import com.torraro.retail.adapters.RVAdapterUserMap
import com.torraro.retail.base.recycle.BaseRecyclerAdapter
import com.torraro.retail.base.recycle.ItemChangeAble
import com.torraro.retail.base.recycle.PaginationDelegateManual
import com.torraro.retail.dialog.MapHeaderInfoDialog
import com.torraro.retail.dialog.TeamInfoWindowForMap
import com.torraro.retail.enums.TicketFilterType
import com.torraro.retail.event.NetworkStateChangeEvent
import com.torraro.retail.event.OnPhotoComment
import com.torraro.retail.event.RefreshTimelineEvent
import com.torraro.retail.extension.failure
import com.torraro.retail.extension.findAndUpdateItem
import com.torraro.retail.extension.observe
import com.torraro.retail.fragment.performance.PerformanceFragment
import com.torraro.retail.fragment.record.adapter.TimelineAdapter
import com.torraro.retail.fragment.record.adapter.TimelineDelegate
import com.torraro.retail.fragment.taskList.ConfirmCheckoutTimelineFragment
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.helpers.CheckInHelper
import com.torraro.retail.helpers.DataSingletonHelper
import com.torraro.retail.helpers.MessageEvent
import com.torraro.retail.interfaces.CommentListener
import com.torraro.retail.interfaces.IScrollTo
import com.torraro.retail.interfaces.SelectedOrderListener
import com.torraro.retail.masan.questions.timelines.BottomSheetFilterStatus
import com.torraro.retail.masan.questions.timelines.models.POStatusModel
import com.torraro.retail.models.Timeline.ApproveRejectButton
import com.torraro.retail.models.Timeline.CommentModel
import com.torraro.retail.models.Timeline.DataModel
import com.torraro.retail.models.TimelineType
import com.torraro.retail.models.tasksummary.SummaryCheckResponse
import com.torraro.retail.models.timelineschedule.TimelineSchedule
import com.torraro.retail.models.timelineschedule.TimelineScheduleResponse
import com.torraro.retail.utils.AppUtils
import com.torraro.retail.utils.AuditHelper
import com.torraro.retail.utils.DialogHelper
import com.torraro.retail.utils.DialogUtils
import com.torraro.retail.utils.KotlinHelper
import com.torraro.retail.utils.Log
import com.torraro.retail.utils.PermissionUtil
import com.torraro.retail.viewmodel.TimelineViewModel
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.Dot
import com.google.android.gms.maps.model.Gap
import com.google.android.gms.maps.model.JointType
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PatternItem
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.gms.maps.model.RoundCap
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import com.prolificinteractive.materialcalendarview.spans.DotSpan
import com.yariksoffice.lingver.Lingver
import kotlinx.android.synthetic.main.fragment_me_tab.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.math.pow

open class TimelineFragment : BaseTimelineFragment(),
	TimelineDelegate,
	SelectedOrderListener,
	CommentListener,
	IScrollTo,
	GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener
{
	// Assigned in onCreate. The adapter and every observer read it, so nothing may touch the
	// adapter before onCreate runs.
	lateinit var viewModel: TimelineViewModel

	// Shared with the calendar decorator built in addCalendarSchedule. onTimelineScheduleResponse
	// refills this same list instead of replacing it, so the decorator keeps seeing the current
	// schedules.
	private var timelineSchedules: MutableList<TimelineSchedule> = mutableListOf()
	// Lazy because it reads viewModel.isTabTeam, which only exists after onCreate. The fragment
	// itself is passed as each listener argument.
	private val adapter by lazy { TimelineAdapter(viewModel.isTabTeam, this, this, this) }
	// Both callbacks map paging onto beginFetchDataFromRemote. A refresh asks for page 0, and a
	// next-page request passes on only the page index, ignoring the count and the current size.
	// refreshData and the date-change broadcast receiver also call this listener directly.
	private val paginationListener: PaginationDelegateManual.PaginationListener by lazy {
		object : PaginationDelegateManual.PaginationListener {
			override fun onPagingRefresh() {
				beginFetchDataFromRemote(0)
			}

			override fun loadNextPage(page: Int, perPageCount: Int, currentListSize: Int) {
				beginFetchDataFromRemote(page)
			}
		}
	}
	// Built when the fragment is constructed, which forces paginationListener at that moment. It
	// tracks loading and end-of-list state for rv_me.
	private val delegate = PaginationDelegateManual(paginationListener, false)
	// Updated on every keystroke in the search view but only sent with the next fetch, such as on
	// submit or on pull to refresh.
	var searchKey = ""
	// When true, fetches are limited to selectedDate as both start and end date. Tapping
	// fl_calendar toggles it.
	private var isShowCalendar:Boolean = false
	// Day chosen in the calendar, formatted with PerformanceFragment.df. initSelectedDate sets it
	// to today.
	private var selectedDate : String? = null

	// Passed to every fetch; subclasses override it to request ticket data instead.
	protected open fun isTicket(): Boolean = false

	// Lets a caller force the next startLoadingData to reload page 0 even when the view model
	// already holds data.
	fun setNewData(newData: Boolean) {
		isNewData = newData
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Registered here and unregistered in onDestroy, so events such as RefreshTimelineEvent
		// arrive for the whole fragment lifetime, including while it is not resumed.
		EventBus.getDefault().register(this)
		viewModel = ViewModelProviders.of(this).get(TimelineViewModel::class.java)
		viewModel.tabType = "0"
        // The first value of the pair selects how the list changes; see updateData.
        observe(viewModel.data) {
            updateData(it)
        }
		observe(viewModel.dataLoadMore) {
			it?.let {
				// Unchecked cast: the observer assumes a pair whose second value is the loaded
				// page.
				updateLoadMoreData(it as Pair<Any?, List<DataModel>?>)
			}
		}

        observe(viewModel.isWaiting) { updateWaiting(it) }
        observe(viewModel.navigate) { navigation(it) }
		observe(viewModel.deleted) { onModelDeleted(it) }
		observe(viewModel.dataUpdate) { onModelUpdate(it) }
		observe(viewModel.poStatusModels) { onPOStatusUpdate(it) }
		observe(viewModel.buttonStatusList) { onButtonStatusUpdate(it) }
		observe(viewModel.updateStatusSuccess) { onUpdateTaskSuccess(it) }
		observe(viewModel.summaryCheckResult) { onSummaryResult(it) }
		observe(viewModel.timelineScheduleResponse) { onTimelineScheduleResponse(it) }
		// onDataReceiverError clears the refresh and paging state and shows the error as a dialog.
		failure(viewModel.err) { onDataReceiverError(it) }
        // Must run before registerReceiver, which does nothing while the filter or the receiver is
        // still null.
        initRegisterEvent()
        registerReceiver()
    }

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		// Inflated without a parent, so the root layout params from the XML are not applied
		// against the container.
		val view = inflater.inflate(R.layout.fragment_me_tab, null)
		return view
	}

    // Map setup runs first, and only when the mobile setting enables the map header. Connectivity
    // then decides the rest. Offline shows the no-connection background and fetches nothing. A
    // forced reload or a first load fetches page 0. Otherwise, on the personal tab, a pending push
    // reload fetches the stored task id and then clears the stored push keys.
    override fun startLoadingData() {
	    if (enableMapHeader()) {
            enableGoogleMaps(enableMapHeader())
            initGoogleMaps()
        }

        initView()
        if (!AppHelper.isOnline()) {
            showBgNoDataOrConnection(true, true)
        } else {
            if (!isNewData) {
                // No cached data in the view model means this is the first load for this view
                // model instance.
                if (viewModel.data.value == null) {
                    isNewData = false
	                swipeContainer.isRefreshing = true
	                beginFetchDataFromRemote(0)
                } else if (AppHelper.sp.getBoolean("reload_timeline", false) && !TextUtils.isEmpty(AppHelper.sp.getString("task_id", ""))) {
                    if (!viewModel.isTabTeam) {
                        beginFetchDataFromRemote(0, AppHelper.sp.getString("task_id", ""))
                        reloadTimeLineFromPush()
                    }
                }
            } else {
                isNewData = false
	            swipeContainer.isRefreshing = true
	            beginFetchDataFromRemote(0)
            }
        }
        //Get SQ Button Status
        viewModel.buttonStatusList.value?.let {
            onButtonStatusUpdate(it)
            onPOStatusUpdate(it)
        }

        // Always enabled here, which also resets the selected date to today.
        enableCalendar(true)
    }

	// Exposes the same lazy adapter to BaseTimelineFragment.
	override val timelineAdapter: TimelineAdapter get() = adapter

	@Subscribe(threadMode = ThreadMode.MAIN)
	public fun reloadTimeLine(event: RefreshTimelineEvent) {
        if (isResumed) {
	        refreshData()
        } else {
	        isHasToRefresh = true
        }
    }

    override fun onDestroy() {
        // Mirrors onCreate: both the receiver and the EventBus subscription are removed before the
        // fragment is destroyed.
        unregisterReceiver()
	    EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

	// A first value of 0 replaces the list, shows the empty message for an empty page and scrolls
	// to the top. A value of 1 appends a loaded page, and 2 replaces one existing item matched
	// from the first model in the list. For example, Pair(1, tenModels) appends ten rows. Map
	// markers are redrawn afterwards, and old ones are cleared only for 0.
	private fun updateData(data: Pair<Int, List<*>>?) {
		data?.let {
			Log.e("MANDB", "Update data [${it.first}] ${data.second.size} ${viewModel.isEnd}")
			swipeContainer.isRefreshing = false
			// Ends the current load so the paging delegate may ask for the next page. It also
			// copies the view model's end flag so paging stops after the last page.
			delegate.setLoaded()
			delegate.isEndByManual = viewModel.isEnd
            when (it.first) {
                0 -> {
                    showEmptyDataMessage(data.second.isEmpty())
                    adapter.updateData(data.second as List<ItemChangeAble>)
                    // Scrolls to the top after a refresh so the new first page is visible.
                    smoothScrollToPositionWithOffset(0, rv_me)
                }
				1 -> {
					adapter.updateLoadMoreData(data.second as List<ItemChangeAble>)
				}
                2 -> {
                    val source = data.second
                    if (!source.isNullOrEmpty()) {
                        val model = source[0] as DataModel
                        adapter.findAndUpdateItem(model, 0)
                    }
                }
			}

            if (enableMapHeader())
            checkToUpdateMapForThisPaging(data.second, data.first == 0)
		}
	}

	private fun onModelUpdate(it: DataModel?) {
		it?.let { model ->
			adapter.findAndUpdateItem(model)
		}
		reloadTimeLine(RefreshTimelineEvent())
	}

	private fun initView() {
		delegate.setupRecyclerView(rv_me, adapter, false, 10)
		swipeContainer.setColorSchemeResources(R.color.pull_to_refresh)
		// Pull to refresh also reloads the calendar schedule, then restarts paging from page 0
		// through paginationListener.
		swipeContainer.setOnRefreshListener {
			viewModel.getTimelineSchedule()
			delegate.onRefresh()
		}
		tv_filter?.setOnClickListener {
			// The sheet is created once and kept in bottomSheetFilterStatus, so its state persists
			// between openings.
			val filterSheet = bottomSheetFilterStatus ?: BottomSheetFilterStatus(context!!).also { bottomSheetFilterStatus = it }
			if (!filterSheet.isShowing) {
				filterSheet.setData(viewModel.poStatusModels.value)
				filterSheet.setDataDate(viewModel.date_filter)
				// Only one date bound is kept. A start date wins and clears the end date, an end
				// date alone clears the start date, and neither clears both. For example, picking
				// both a start and an end keeps only the start. Afterwards the status row, the
				// filter chip colour and page 0 are refreshed.
				filterSheet.setOnApplyListener { listPO, startDate, toDate ->

					rv_me?.scrollToPosition(0)
					viewModel.poStatusModels.value = listPO
					if (!startDate.isNullOrEmpty()) {
						viewModel.start_date_filter = startDate
						viewModel.end_date_filter = null
					} else if (!toDate.isNullOrEmpty()) {
						viewModel.start_date_filter = null
						viewModel.end_date_filter = toDate
					} else {
						viewModel.start_date_filter = null
						viewModel.end_date_filter = null
					}
					// The chosen status list is reapplied to the team filter row before the
					// refetch.
					viewModel.poStatusModels.value?.let { it1 -> onPOStatusUpdate(it1) }
					updateFilterBackground()
					beginFetchDataFromRemote(0)
				}
				filterSheet.show()
			}
		}
		updateFilterBackground()
		tv_select_all?.setOnClickListener {
			// Toggling select-all marks every loaded DataModel the same way and redraws the whole
			// list. approveOrRejectAction treats the flag as a selection even when no row is
			// marked.
			viewModel.isSelectAll = !viewModel.isSelectAll
			updateButtonUi()
			adapter.getCurrentData()?.apply {
				this.forEach {
					if (it is DataModel) {
						it.isSelected = viewModel.isSelectAll
					}
				}
				adapter.notifyDataSetChanged()
			}
		}
		// Search exists only on the personal tab; the team tab hides it.
		if (!viewModel.isTabTeam) {
			fl_search?.visibility = View.VISIBLE
			search_view?.setOnQueryTextListener(object :
				SearchView.OnQueryTextListener {
				override fun onQueryTextSubmit(query: String?): Boolean {
					// Clearing focus hides the keyboard. onQueryTextChange has already stored the
					// query in searchKey.
					search_view.clearFocus()
					beginFetchDataFromRemote(0)
					return true
				}

				override fun onQueryTextChange(newText: String?): Boolean {
					searchKey = newText ?: ""
					// Returning false leaves the default handling of the text change to the search
					// view.
					return false
				}
			})
		} else {
			fl_search?.visibility = View.GONE
		}
	}

    // The map is cleared only for page 0. Markers are then rebuilt from all loaded data, not just
    // this page, but only if this page holds at least one item with a noOfTask, since
    // updateGoogleMaps skips items without one. For example, a page with no task numbers leaves
    // the current markers unchanged.
    private fun checkToUpdateMapForThisPaging(data: List<*>, clear : Boolean?) {
        if (clear == true) {
            googleMap?.clear()
        }
        // Unchecked cast: every item of the page is assumed to be a DataModel.
        val hasData = data.find { (it as DataModel).noOfTask.isNullOrEmpty().not() }

        hasData?.let {
            updateGoogleMapsMarker(adapter.originalData)
        }
    }

	// The marker tag set in addAvatarMarker is matched against the noOfTask of the loaded items,
	// and a match scrolls the list to that row.
	override fun onInfoWindowClick(marker: Marker) {
        val tag = marker.tag
        if (tag != null) {
            adapter.originalData?.apply {
                val data = this.find { (it as DataModel).noOfTask == tag }
                if (data != null) {
                    scrollTo((data as DataModel).noOfTask!!)
                }
            }
        }
    }

	// Returning false keeps the map's default marker behaviour, which shows the info window and
	// centres on the marker, alongside the delayed camera adjustment.
	override fun onMarkerClick(marker: Marker): Boolean {
        animationCameraToShowInfoWindow(marker)
        return false
    }

	// Finds the first loaded DataModel with this noOfTask and scrolls it to the top of rv_me.
	// Nothing happens when no item matches.
	override fun scrollTo(noOfTask: String) {
		adapter.originalData?.apply {
			val item = this.find { it is DataModel && it.noOfTask == noOfTask }
			if (item != null){
				adapter.originalData?.let {
					smoothScrollToPositionWithOffset(it.indexOf(item), rv_me)
				}
			}
		}
	}

	// Active styling, white text on the active background, shows while select-all is on.
	private fun updateButtonUi() {
		tv_select_all?.apply {
			activity?.let {
				this.setTextColor(
					AppUtils.getColor(
						it,
						if (viewModel.isSelectAll) R.color.white else R.color.orange_dasboard
					)
				)
				this.setBackgroundResource(if (viewModel.isSelectAll) R.drawable.bg_more_active else R.drawable.bg_more)
			}
		}
	}

	// The filter chip looks active when a date filter other than "0" is set or when any status is
	// checked.
	private fun updateFilterBackground() {
		var isEnable = viewModel.date_filter != "0"
		isEnable =
			isEnable || viewModel.poStatusModels.value?.any { it.isCheck } == true
		tv_filter?.apply {
			activity?.let {
				this.setTextColor(
					AppUtils.getColor(
						it, if (isEnable) R.color.white else R.color.orange_dasboard
					)
				)
				this.setBackgroundResource(if (isEnable) R.drawable.bg_more_active else R.drawable.bg_more)
			}
		}
	}

	// A null message is ignored. Otherwise the refresh and paging state are reset and the trailing
	// loading row is removed, so paging can try again.
	private fun onDataReceiverError(it: String?) {
		it?.let {
			swipeContainer.isRefreshing = false
			delegate.setLoaded()
			adapter.removeCurrentItem(BaseRecyclerAdapter.LoadingItem())
			context?.let { it1 -> DialogHelper.showDialogMessage(it1, it) }
		}
	}

	// A page 0 fetch without a task id first clears the paging delegate's flags, starting a fresh
	// list; a fetch with an id keeps them. While the calendar is open, both start and end dates
	// are selectedDate, so the request covers that single day. Otherwise no date bounds are sent
	// from here.
	private fun beginFetchDataFromRemote(page: Int, id: String? = null, size: Int = 10) {
		if (page == 0 && TextUtils.isEmpty(id)) {
			delegate.clearFlat()
		}
		viewModel.fetchData(
			page, size, id, searchKey, isTicket(), startDate = if (isShowCalendar) selectedDate else null, endDate = if (isShowCalendar) selectedDate else null
		)
	}

	// Runs only when hosted by MainActivity. The result comes back through summaryCheckResult into
	// onSummaryResult.
	override fun summaryCheck(dataModel: DataModel) {
		if (activity is MainActivity) {
			viewModel.getSummaryCheck(dataModel)
		}
	}

	// Shows the refresh spinner while more is loaded for this record's timeline_id. Nothing is
	// requested when the id is null.
	override fun onLoadMore(dataModel: DataModel) {
		swipeContainer?.isRefreshing = true
		dataModel.timeline_id?.apply { viewModel.loadMore(this) }
	}

	override fun onSignatureClick(dataModel: DataModel) {
        gotoSignatureSign(dataModel)
	}

    override fun onTicketFilter(filterType: TicketFilterType, item: DataModel?, searchKey: String?) {
    }

    override fun onTranslation(dataModel: DataModel) {

    }

    override fun onUpdateStatus(status: ApproveRejectButton, item: DataModel) {
    }

    override fun onReportToClick(dataModel: DataModel) {

    }

	override fun gotoProfile(dataModel: DataModel, context: Context) {

    }

    // When approveEditable is "1", a dialog confirms the edit first; otherwise editing opens
    // directly.
    override fun editTask(dataModel: DataModel) {
		if (dataModel.buttonStatus?.approveEditable != null && dataModel.buttonStatus.approveEditable == "1") {
			DialogUtils.showAlertDialog(
				activity,
				AppUtils.getResourceString(context, R.string.msg_edit_task_alert_dialog),
				{ dialogInterface, _ ->
					dialogInterface.dismiss()
					onEditTaskClicked(dataModel)
				},
				{ dialogInterface, _ -> dialogInterface.dismiss() },
				true
			)
		} else {
			onEditTaskClicked(dataModel)
		}
	}

    // Picks the editor by record. verificationtype "551" opens the customer info fragment with the
    // record id, a check-in record loads its task list, and anything else reopens its survey. The
    // cast assumes the context is a MainActivity.
    private fun onEditTaskClicked(dataModel: DataModel) {
        if (dataModel.verificationtype == "551") {
	        (context as MainActivity).createCustomerInfoFragment(
                null,
                null,
                null,
                dataModel.storelocationid,
                dataModel.customer_info_businessid,
                Bundle(),
                dataModel.record_id
            )
        } else if (dataModel.type == "checkin") {
            getTaskList(dataModel)
        } else {
            openEditingSurvey(dataModel)
        }
    }

	// Requests the task list only from MainActivity and only while online; offline taps do
	// nothing.
	private fun getTaskList(dataModel: DataModel) {
		if (activity is MainActivity) {
			if (AppHelper.isOnline()) {
				viewModel.getTaskList(dataModel)
			}
		}
	}

	// Opens the survey with its ids and the delete_local_data flag set. Only a MainActivity host
	// handles it.
	private fun openEditingSurvey(dataModel: DataModel) {
		val extras = Bundle()
		extras.putString("surveyid", dataModel.surveyid)
		extras.putString("storelocationid", dataModel.storelocationid)
		extras.putString("rd_id", dataModel.redo_id)
		extras.putBoolean("delete_local_data", true)
		(activity as? MainActivity)?.openSurveyFromTimeLine(extras)
	}

    // Null counts as false and hides the waiting indicator.
    private fun updateWaiting(it: Boolean?) {
        when (it) {
            true -> {
                (activity as? MainActivity)?.showWaiting()
            }
            else -> {
                (activity as? MainActivity)?.hideWaiting()
            }
        }
    }

    // The bundle comes from the view model; a null bundle starts nothing.
    private fun navigation(extras: Bundle?) {
        extras?.let {
            val intent = Intent(context, TaskListAfterCheckinActivity::class.java)
            intent.putExtras(it)
            startActivity(intent)
        }
    }

	// The server delete is requested and the locally stored completed survey is removed at once,
	// before any result arrives. The row itself leaves the list when viewModel.deleted emits.
	override fun deleteTask(dataModel: DataModel) {
		if (activity is MainActivity) {
			viewModel.deleteTask(dataModel)
			deleteCompletedSurvey(dataModel)
		}
    }

	// Checkout runs only from the confirm fragment's callback.
	override fun checkOut(dataModel: DataModel) {
		ConfirmCheckoutTimelineFragment(
			dataModel.name,
			dataModel.address,
			dataModel.checkin_timestamp
		) {
			viewModel.checkout(dataModel)
		}.show(childFragmentManager, "")
    }

	// Both ids are needed; otherwise nothing local is removed.
	private fun deleteCompletedSurvey(model: DataModel) {
		if (model.storelocationid != null && model.surveyid != null) {
			CheckInHelper.deleteCompletedSurvey(model.surveyid, model.storelocationid)
		}
	}

	private fun onModelDeleted(model: DataModel?) {
		model?.let {
			adapter.removeCurrentItem(model)
		}
	}

	// Team tab only: the filter row shows when the status list is not empty.
	private fun onPOStatusUpdate(it: List<*>?) {
		if (viewModel.isTabTeam && it != null) {
			rl_filter.visibility = if (it.isNotEmpty()) View.VISIBLE else View.GONE
		}
	}

    // Team tab only: rebuilds the status buttons. Every entry is assumed to be a POStatusModel.
    private fun onButtonStatusUpdate(it: List<*>?) {
        if (viewModel.isTabTeam && it != null) {
	        genButtonStatusList(it.map { it as POStatusModel })
        }
    }

	// On success the selection is cleared and page 0 is reloaded. The waiting indicator, shown in
	// updateTaskStatus, is hidden in every case.
	private fun onUpdateTaskSuccess(it: Boolean?) {
		if (it == true) {
			unselectedAll()
			beginFetchDataFromRemote(0)
		}
		(activity as BaseActivity).hideWaiting()
	}

	private var userFragmentIntentFilter: IntentFilter? = null
	private var userFragmentReceiver: BroadcastReceiver? = null
	// Guards against registering the receiver twice or unregistering it when it is not registered.
	private var isRegisterReceiver = false
	// Kept so the filter sheet is reused across openings.
	private var bottomSheetFilterStatus: BottomSheetFilterStatus? = null
    // Set when getMapAsync delivers the map and null before that, so map calls use safe access.
    private var googleMap: GoogleMap? = null

    // From API 26 the flags overload is used with RECEIVER_NOT_EXPORTED; older versions use the
    // plain overload.
    private fun registerReceiver() {
        if (!isRegisterReceiver && userFragmentIntentFilter != null && userFragmentReceiver != null) {
            isRegisterReceiver = true
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
               activity?.registerReceiver(userFragmentReceiver, userFragmentIntentFilter, Context.RECEIVER_NOT_EXPORTED )
            } else {
                activity?.registerReceiver(userFragmentReceiver, userFragmentIntentFilter)
            }
        }
    }

    private fun unregisterReceiver() {
        if (isRegisterReceiver && userFragmentReceiver != null) {
            isRegisterReceiver = false
            activity?.unregisterReceiver(userFragmentReceiver)
        }
    }

    // The receiver listens for teamDateIndicatorchange and, when online, restarts paging from page
    // 0.
    private fun initRegisterEvent() {
        userFragmentIntentFilter = IntentFilter()
	    userFragmentIntentFilter?.addAction("teamDateIndicatorchange")
        userFragmentReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
	            if (AppHelper.isOnline()) {
		            paginationListener.onPagingRefresh()
	            }
            }
        }
    }

    // Clears the push reload keys that startLoadingData reads, so the same push does not trigger a
    // reload again.
    private fun reloadTimeLineFromPush() {
	    AppHelper.sp.edit().putBoolean("reload_timeline", false).apply()
	    AppHelper.sp.edit().putString("task_id", "").apply()
    }

	// RELOAD_TIMELINE clears the push keys and fetches page 0 for the task id in content.
	// ONLINE_STATUS_SWITCH, once the device is online, hides the offline background and refreshes.
	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onMessageEvent(event: MessageEvent) {
		event.messageEventEnum?.apply {
			if (this == MessageEvent.MessageEventEnum.RELOAD_TIMELINE) {
				reloadTimeLineFromPush()
				beginFetchDataFromRemote(0, event.content)
			}
            if (event.messageEventEnum == MessageEvent.MessageEventEnum.ONLINE_STATUS_SWITCH) {
                if (AppHelper.isOnline()) {
                    showBgNoDataOrConnection(false, false)
	                reloadTimeLine(RefreshTimelineEvent())
                }
            }
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onNetworkStateChange(event: NetworkStateChangeEvent) {
        showBgNoDataOrConnection(!event.isConnected, true)
	}

    // A show value of false hides the background whatever isOffline is. Otherwise isOffline picks
    // the no-connection image and text or the no-data ones.
    private fun showBgNoDataOrConnection(show: Boolean, isOffline: Boolean) {
        if (show) {
            rv_background?.visibility = View.VISIBLE
            if (isOffline) {
                iv_message?.setImageResource(R.drawable.ic_internet)
                tv_message?.setText(R.string.content_internet)
            } else {
                iv_message?.setImageResource(R.drawable.ic_no_data)
                tv_message?.setText(R.string.content_no_data)
            }

        } else {
            rv_background?.visibility = View.GONE
        }
    }

	// Team Tab
    private fun genButtonStatusList(it: List<POStatusModel>) {
        rl_filter.removeAllViews()
        tv_filter?.let {
	        rl_filter.addView(it)
        }
        tv_select_all?.let {
	        rl_filter.addView(it)
        }

        it.forEach {
            val tv = TextView(activity)
            val params: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // The same margin_1 size serves as both margin and padding on all four sides.
            val marginPadding = resources.getDimensionPixelOffset(R.dimen.margin_1)
            params.setMargins(marginPadding, marginPadding, marginPadding, marginPadding)
            tv.setPadding(marginPadding, marginPadding, marginPadding, marginPadding)
            tv.layoutParams = params
            if (it.status_name != null) {
                tv.text = it.status_name
            }
            // The status id is parsed to an int and used as the view id, and the click handler
            // turns it back into a string. So id "3" becomes view id 3 and then "3" again.
            tv.id = it.id.toInt()
            tv.setOnClickListener {
                if (it is TextView) {
                    onButtonClick(it.id.toString(), it.text.toString())
                }
            }

            tv.setBackgroundResource(R.drawable.bg_more)
            tv.setTextColor(AppUtils.getColor(activity, R.color.orange_dasboard))
	        rl_filter.addView(tv)
        }
    }

    // The action runs only while the view model holds at least one status.
    private fun onButtonClick(name: String, title: String) {
        val lastSize = viewModel.buttonStatusList.value?.size ?: 0
        if (lastSize > 0) {
            approveOrRejectAction(name, title)
        }
    }

    // With no row selected and select-all off, only an informational dialog appears. Otherwise a
    // yes/no dialog, with the status title formatted into its message, runs updateTaskStatus on
    // yes.
    private fun approveOrRejectAction(id: String, title: String) {
        context?.let {
            val existSelectedOrder = existSelectedOrder()
            if (!existSelectedOrder && !viewModel.isSelectAll) {
                val builder = AlertDialog.Builder(it)
                builder.setMessage(getString(R.string.msg_action_approve_reject_empty))
                    .setCancelable(true)
                    .setPositiveButton(
                        it.resources.getString(R.string.btn_ok),
                        DialogInterface.OnClickListener { dialog, _ ->
                            dialog.dismiss()
                        })
                builder.show()
            } else {
                val builder = AlertDialog.Builder(it)
                builder.setMessage(String.format(getString(R.string.key_confirm_action), title))
                    .setCancelable(true)
                    .setPositiveButton(
                        it.resources.getString(R.string.btn_yes),
                        DialogInterface.OnClickListener { dialog, positiveID ->
                            updateTaskStatus(id)
                            dialog.dismiss()
                        })
                builder.setNegativeButton(
                    it.resources.getString(R.string.btn_no),
                    DialogInterface.OnClickListener { dialog, positiveID ->
                        dialog.dismiss()
                    })
                builder.show()
            }
        }
    }

    // Only selected rows with delivery_type 1 are sent. Each becomes an object with panelistid
    // taken from redo_id, plus the device, user and order ids. For example, three selected rows of
    // which two have delivery_type 1 give an array of two. The waiting indicator stays up until
    // onUpdateTaskSuccess.
    private fun updateTaskStatus(statusId: String) {
	    val array = JSONArray()
        adapter.getCurrentData()?.let {
            it.forEach { dataModel ->
                if (dataModel is DataModel && dataModel.delivery_type == 1) {
                    if (dataModel.isSelected) {
                        array.put(JSONObject().apply {
                            this.put("panelistid", dataModel.redo_id)
                            this.put("user_device_type", dataModel.user_device_type)
                            this.put("user_device_id", dataModel.user_device_id)
                            this.put("user_id", dataModel.user_id)
                            this.put("order_id", dataModel.order_id)
                        })
                    }
                }
            }
        }
        viewModel.updateTaskStatus(statusId, array)
        (activity as BaseActivity).showWaiting()
    }

    // Returns true at the first selected DataModel. Returns false when nothing is selected or no
    // data is loaded.
    private fun existSelectedOrder(): Boolean {
        adapter.getCurrentData()?.let {
            it.forEach {
                if (it is DataModel && it.isSelected) {
                    return true
                }
            }
        }
        return false
    }

    @SuppressLint("NotifyDataSetChanged")
	private fun unselectedAll() {
		viewModel.isSelectAll = false
		updateButtonUi()
        adapter.getCurrentData()?.let { currentData ->
            currentData.forEach {
                if (it is DataModel) {
                    it.isSelected = false
                }
            }
            adapter.notifyDataSetChanged()
        }
	}

    // When a row's selection changes while select-all is on, the flag and every selection are
    // cleared.
    override fun onSelected() {
        if (viewModel.isSelectAll) {
            unselectedAll()
        }
    }

    // isNewData is reset here only on the personal tab. A refresh deferred by reloadTimeLine runs
    // now.
    override fun onResume() {
        super.onResume()
        if (isNewData) {
            if (!viewModel.isTabTeam) {
                isNewData = false
                Log.d("DevTrace", "onResume ")
            }
        }
		if (isHasToRefresh) {
			isHasToRefresh = false
			refreshData()
		}
    }

    // Fills the comment with the question ids from the row's question_soa and broadcasts it as
    // commentIntentFilter. The last entry of the comment list is then replaced by the sent
    // comment, and a new entry with isContent false is appended, so a non-content entry stays
    // last. Nothing happens when the row has no question_soa.
    override fun onMessageSent(position: Int, model: CommentModel?) {
        val dataModel = adapter.getCurrentItem(position) as DataModel?
        if (model != null && dataModel != null) {
            dataModel.question_soa?.let {
                model.apply {
                    this.question_id = it.questionid
                    this.business_panellist_id = it.business_panellist_id
                    val intent =Intent("commentIntentFilter")
                    val bundle = Bundle()
                    bundle.putSerializable("commentModel", this)
                    intent.putExtras(bundle)
                    // Setting the package limits delivery of the broadcast to this app.
                    intent.setPackage(activity?.packageName)
                    activity?.sendBroadcast(intent)
                }
                it.commentList.apply {
                    this.removeAt(this.lastIndex)
                    this.add(model)
                    this.add(CommentModel().apply {
                        this.isContent = false
                    })
                }
                adapter.notifyItemChanged(position)
            }
        }
    }

	// Returns false when the swipe container is absent.
	fun isRefreshing(): Boolean = swipeContainer?.isRefreshing == true

	companion object {
		@JvmStatic
		@JvmOverloads
		fun newInstance(tabType: String = "0"): TimelineFragment = TimelineFragment().apply { arguments = Bundle().apply { putString("data", tabType) } }

		/**
		 * Adds a marker at latLng with the bitmap as its icon, centred on the point by the 0.5/0.5
		 * anchor, and with the item's title and snippet for the info window. The tag, when given,
		 * is what onInfoWindowClick matches later.
		 */
		private fun drawMarker(
			latLng: LatLng,
			bitmap: Bitmap,
			position: Int,
			tag: String?,
			data: List<DataModel>,
			map: GoogleMap?,
			context: Context
		) {
			if (data[position].name != null && data[position].name.trim().isNotEmpty()) {
				val marker = map?.addMarker(
					MarkerOptions().position(latLng)
						.title(getInfoWindowTitle(data[position], context))
						.snippet(getInfoWindowSnippet(data[position], context))
						.icon(BitmapDescriptorFactory.fromBitmap(bitmap)).anchor(0.5f, 0.5f)
				)
				if (tag != null && marker != null) {
					marker.tag = tag
				}
			} else {
				val marker = map?.addMarker(
					MarkerOptions().position(latLng)
						.title(getInfoWindowTitle(data[position], context))
						.snippet(getInfoWindowSnippet(data[position], context))
						.icon(BitmapDescriptorFactory.fromBitmap(bitmap)).anchor(0.5f, 0.5f)
				)
				if (tag != null && marker != null) {
					marker.tag = tag
				}
			}
		}

		/**
		 * True only when the mobile setting show_map_timeline is exactly "1".
		 */
		fun enableMapHeader(): Boolean {
			return DataSingletonHelper.getInstance()?.mobileOtherSetting != null
					&& DataSingletonHelper.getInstance().mobileOtherSetting.show_map_timeline != null
					&& DataSingletonHelper.getInstance().mobileOtherSetting.show_map_timeline == "1"
		}

		/**
		 * Clears the map and adds one marker per eligible item, which must be today's and have a
		 * noOfTask. The store location is used when both of its coordinates parse and are not both
		 * zero; otherwise the record location is used under the same rule. The AppUtils checks
		 * skip repeated locations. At the end the camera is fitted and, on the personal tab, a
		 * dotted line joins the markers in list order.
		 */
		fun updateGoogleMaps(data: List<DataModel>, isTeam: Boolean, map: GoogleMap?, context: Context) {
			map?.clear()
			var markerCount = 0
			val builder = LatLngBounds.Builder()
			// Camera fallback: the saved current position, with "0" used when nothing is stored.
			var lastLocation = LatLng(
				java.lang.Double.valueOf(AppHelper.sp.getString("current_latitude", "0")),
				java.lang.Double.valueOf(AppHelper.sp.getString("current_longitude", "0"))
			)
			val userIds = ArrayList<String?>()
			val polyPoints = ArrayList<LatLng>()
			// Each item runs inside its own try, so a failing item is logged and skipped without
			// stopping the rest.
			for (i in 0 until data.size) {
				try {
					val item = data[i]
					if (!RVAdapterUserMap.isToday(item) || item.noOfTask.isNullOrEmpty()) {
						continue
					}
					var locationLatitude = 0.0
					var locationLongitude = 0.0
					try {
						// A null value also throws here and is caught, so a missing coordinate
						// behaves like 0.0 in the checks below.
						locationLatitude = java.lang.Double.valueOf(data[i].location_latitude)
						locationLongitude = java.lang.Double.valueOf(data[i].location_longitude)
					} catch (e: Exception) {
						// unparsable coordinates keep the value 0
					}
					var recordLatitude = 0.0
					var recordLongitude = 0.0
					try {
						recordLatitude = java.lang.Double.valueOf(data[i].record_latitude)
						recordLongitude = java.lang.Double.valueOf(data[i].record_longitude)
					} catch (e: Exception) {
						// unparsable coordinates keep the value 0
					}

					if (data[i].location_latitude != null && data[i].location_longitude != null
						&& !(locationLatitude == 0.0 && locationLongitude == 0.0)) {
						if (AppUtils.isExistingLocation(data, i)) {
							continue
						}
						val storeLocation = LatLng(
							java.lang.Double.valueOf(data[i].location_latitude),
							java.lang.Double.valueOf(data[i].location_longitude)
						)
						lastLocation = storeLocation
						val customMarkerView = LayoutInflater.from(context)
							.inflate(if (isTeam) R.layout.layout_marker_team else R.layout.layout_marker_store, null)
						// Team markers show one avatar per user. Later items with the same user_id
						// are skipped, so only the first located item of each user is drawn.
						if (isTeam) {
							if (userIds.contains(item.user_id)) {
								continue
							}
							markerCount++
							userIds.add(item.user_id)
							if (!item.user_avatar.isNullOrEmpty()) {
								// The marker is added in Glide's callback, possibly after the loop
								// has finished. The lambda captures the variables themselves, so
								// the callback recalculates the camera with the count and last
								// location as they are when it runs. A failed load still adds the
								// marker, without the avatar.
								Glide.with(context).asBitmap().load(item.user_avatar)
									.into(object : CustomTarget<Bitmap>() {
										override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
											customMarkerView.findViewById<ImageView>(R.id.iv_avatar)?.setImageBitmap(resource)
											addAvatarMarker(customMarkerView, item, storeLocation, i, builder, isTeam, map, context, data)
											moveOrUpdateCameraToShowAllMarker(markerCount, builder, lastLocation, context, map)
										}

										override fun onLoadFailed(errorDrawable: Drawable?) {
											addAvatarMarker(customMarkerView, item, storeLocation, i, builder, isTeam, map, context, data)
											moveOrUpdateCameraToShowAllMarker(markerCount, builder, lastLocation, context, map)
										}

										override fun onLoadCleared(placeholder: Drawable?) {
										}
									})
								// Skips the direct add below, because the callback adds this
								// marker.
								continue
							}
							addAvatarMarker(customMarkerView, item, storeLocation, i, builder, isTeam, map, context, data)
						} else {
							// A personal-tab marker shows noOfTask. Its shape depends on whether
							// the item is check-in only, task only (number view enlarged to the 36
							// dp triangle size) or both.
							markerCount++
							val tvNumber = customMarkerView.findViewById<TextView>(R.id.tv_index)
							val markerBackground = customMarkerView.findViewById<RelativeLayout>(R.id.marker_background)
							tvNumber.text = item.noOfTask
							if (RVAdapterUserMap.isCheckInOnly(item)) {
								markerBackground.setBackgroundResource(R.drawable.bg_marker_checkin_only)
							} else if (RVAdapterUserMap.isTaskOnly(item)) {
								val triangleSize = getTriangleSize(context)
								tvNumber.layoutParams.width = triangleSize
								tvNumber.layoutParams.height = triangleSize
								markerBackground.setBackgroundResource(R.drawable.bg_marker_task_only)
							} else {
								markerBackground.setBackgroundResource(R.drawable.bg_marker_checkin_and_task)
							}
							addAvatarMarker(customMarkerView, item, storeLocation, i, builder, isTeam, map, context, data)
							// Only personal-tab markers feed the polyline; team markers never do.
							polyPoints.add(storeLocation)
						}
					} else {
						// Falls back to the record location. An item with neither location usable,
						// or with a record location already used, gets no marker.
						if (data[i].record_latitude == null || data[i].record_longitude == null
							|| (recordLatitude == 0.0 && recordLongitude == 0.0)
							|| AppUtils.isExistingLocation_v1(data, i)) {
							continue
						}
						val recordLocation = LatLng(
							java.lang.Double.valueOf(data[i].record_latitude),
							java.lang.Double.valueOf(data[i].record_longitude)
						)
						lastLocation = recordLocation
						val customMarkerView = LayoutInflater.from(context)
							.inflate(if (isTeam) R.layout.layout_marker_team else R.layout.layout_marker_store, null)
						if (isTeam) {
							if (userIds.contains(item.user_id)) {
								continue
							}
							markerCount++
							userIds.add(item.user_id)
							if (!item.user_avatar.isNullOrEmpty()) {
								Glide.with(context).asBitmap().load(item.user_avatar)
									.into(object : CustomTarget<Bitmap>() {
										override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
											customMarkerView.findViewById<ImageView>(R.id.iv_avatar)?.setImageBitmap(resource)
											addAvatarMarker(customMarkerView, item, recordLocation, i, builder, isTeam, map, context, data)
											moveOrUpdateCameraToShowAllMarker(markerCount, builder, lastLocation, context, map)
										}

										override fun onLoadFailed(errorDrawable: Drawable?) {
											addAvatarMarker(customMarkerView, item, recordLocation, i, builder, isTeam, map, context, data)
											moveOrUpdateCameraToShowAllMarker(markerCount, builder, lastLocation, context, map)
										}

										override fun onLoadCleared(placeholder: Drawable?) {
										}
									})
								continue
							}
							addAvatarMarker(customMarkerView, item, recordLocation, i, builder, isTeam, map, context, data)
						} else {
							markerCount++
							val tvNumber = customMarkerView.findViewById<TextView>(R.id.tv_index)
							val markerBackground = customMarkerView.findViewById<RelativeLayout>(R.id.marker_background)
							tvNumber.text = item.noOfTask
							if (RVAdapterUserMap.isCheckInOnly(item)) {
								markerBackground.setBackgroundResource(R.drawable.bg_marker_checkin_only)
							} else if (RVAdapterUserMap.isTaskOnly(item)) {
								val triangleSize = getTriangleSize(context)
								tvNumber.layoutParams.width = triangleSize
								tvNumber.layoutParams.height = triangleSize
								markerBackground.setBackgroundResource(R.drawable.bg_marker_task_only)
							} else {
								markerBackground.setBackgroundResource(R.drawable.bg_marker_checkin_and_task)
							}
							addAvatarMarker(customMarkerView, item, recordLocation, i, builder, isTeam, map, context, data)
							polyPoints.add(recordLocation)
						}
					}
				} catch (e: Exception) {
					e.printStackTrace()
				}
			}
			// markerCount counts markers started, including team avatars still loading, so the
			// bounds may hold fewer points than the count at this moment.
			moveOrUpdateCameraToShowAllMarker(markerCount, builder, lastLocation, context, map)
			// Only personal-tab points are collected, and the line is added after the markers.
			if (polyPoints.isNotEmpty() && map != null) {
				addPolyLineForMeTab(polyPoints, map)
			}
		}

		/**
		 * Sends the summary data to TaskSummaryActivity. The flags compare with "1", so "1" gives
		 * true and any other value gives false. Approve and reject statuses are added only when
		 * present, and a null response still starts the activity with an empty bundle.
		 */
		fun showTaskSummary(response: SummaryCheckResponse?, context: Context?) {
			val bundle = Bundle()
			response?.let {
				bundle.putSerializable("SUMMARY_DATA", it.table)
				bundle.putString("SUMMARY_TASK_ID", it.taskId)
				bundle.putString("SUMMARY_TASK_NAME", it.summaryName)
				bundle.putBoolean("summary_approval", it.summaryApproval == "1")
				bundle.putBoolean("signature_enable", it.signatureEnable == "1")
				it.approveStatus?.let { status -> bundle.putString("approve_status", status) }
				it.rejectStatus?.let { status -> bundle.putString("reject_status", status) }
			}
			context?.let {
				val intent = Intent(it, TaskSummaryActivity::class.java)
				intent.putExtras(bundle)
				it.startActivity(intent)
			}
		}

		/**
		 * With more than one marker, the map is fitted to the included points with 30 dp padding.
		 * With zero or one, it centres on lastLocation at zoom 13. Exceptions are logged, which
		 * covers building bounds with no included points and fitting bounds before the map has a
		 * size.
		 */
		fun moveOrUpdateCameraToShowAllMarker(
			markerCount: Int,
			builder: LatLngBounds.Builder,
			lastLocation: LatLng?,
			context: Context,
			map: GoogleMap?
		) {
			if (markerCount > 1) {
				try {
					val bounds = builder.build()
					val padding = AppUtils.dpToPx(context.resources, 30)
					val update = CameraUpdateFactory.newLatLngBounds(bounds, padding)
					map?.moveCamera(update)
				} catch (e: Exception) {
					e.printStackTrace()
				}
			} else {
				val position = lastLocation?.let { CameraPosition.Builder().target(it).zoom(13f).build() }
				if (position != null && map != null) {
					try {
						map.moveCamera(CameraUpdateFactory.newCameraPosition(position))
					} catch (e: Exception) {
						e.printStackTrace()
					}
				}
			}
		}

		/**
		 * Measures the inflated view with unspecified size (0), lays it out at that size, and
		 * draws its background and itself into a new ARGB_8888 bitmap that becomes the marker
		 * icon. The tag is user_id on the team tab and noOfTask otherwise, and the point is added
		 * to the camera bounds.
		 */
		fun addAvatarMarker(
			customMarkerView: View,
			item: DataModel,
			storeLocation: LatLng,
			position: Int,
			builder: LatLngBounds.Builder,
			isTeam: Boolean,
			map: GoogleMap?,
			context: Context,
			data: List<DataModel>
		) {
			customMarkerView.measure(0, 0)
			customMarkerView.layout(0, 0, customMarkerView.measuredWidth, customMarkerView.measuredHeight)
			customMarkerView.buildDrawingCache()
			val bitmap = Bitmap.createBitmap(
				customMarkerView.measuredWidth,
				customMarkerView.measuredHeight,
				Bitmap.Config.ARGB_8888
			)
			val canvas = Canvas(bitmap)
			canvas.drawColor(Color.WHITE, PorterDuff.Mode.SRC_IN)
			customMarkerView.background?.draw(canvas)
			customMarkerView.draw(canvas)
			drawMarker(storeLocation, bitmap, position, if (isTeam) item.user_id else item.noOfTask, data, map, context)
			builder.include(storeLocation)
		}

		/**
		 * The title has two lines: the user name, then the timeline title built at 12f.
		 */
		fun getInfoWindowTitle(dataModel: DataModel, context: Context): String {
			return dataModel.user_name + "\n" + KotlinHelper.getTimelineTitle(dataModel, false, context, 12f)
		}

		/**
		 * The snippet is the check-in time followed by the checked-in label.
		 */
		private fun getInfoWindowSnippet(model: DataModel, context: Context): String {
			return model.checkin_time + " - " + context.resources.getString(R.string.checked_in_snippet)
		}

		fun addPolyLineForMeTab(polyPoints: List<LatLng>, googleMap: GoogleMap) {
			val polyline = googleMap.addPolyline(PolylineOptions().clickable(false).addAll(polyPoints))
			polyline?.let { stylePolyline(it) }
		}

		/**
		 * Dots separated by 10 px gaps, 10 px wide, with round ends and joints, in a fixed colour.
		 */
		fun stylePolyline(polyline: Polyline) {
			polyline.pattern = listOf<PatternItem>(Dot(), Gap(10f))
			polyline.startCap = RoundCap()
			polyline.endCap = RoundCap()
			polyline.width = 10f
			polyline.color = Color.parseColor("#f0661a")
			polyline.jointType = JointType.ROUND
		}

		/**
		 * 36 dp converted to pixels, used for the task-only marker's number view.
		 */
		fun getTriangleSize(context: Context): Int {
			return AppUtils.dpToPx(context.resources, 36)
		}

		/**
		 * After 200 ms on the calling thread's looper, the zoom is raised to at least 14, and the
		 * info window is hidden when the zoom was below 10. The camera target is then moved north
		 * of the marker by 60 / 2^zoom degrees, so the marker sits below centre with room above.
		 * For example, zoom 14 gives 60 / 16384, about 0.0037 degrees, and zoom 15 halves it.
		 */
		fun animationCameraToShowInfoWindow(marker: Marker, map: GoogleMap?) {
			Handler().postDelayed({
				var zoom = map?.cameraPosition?.zoom ?: 0.0f
				if (zoom < 14.0f) {
					if (zoom < 10.0f) {
						marker.hideInfoWindow()
					}
					zoom = 14.0f
				}
				val update = CameraUpdateFactory.newLatLngZoom(LatLng(marker.position.latitude + 60 / 2.0.pow(zoom.toDouble()), marker.position.longitude), zoom)
				map?.animateCamera(update, 500, null)
			}, 200)
		}

		/**
		 * Builds the edit-survey bundle and hands it to the callback; nothing happens when the
		 * callback is null.
		 */
		fun openEditingSurvey(surveyId: String, redoId: String, function: ((Bundle) -> Unit)?) {
			val bundle = Bundle()
			bundle.putString("surveyid", surveyId)
			bundle.putString("rd_id", redoId)
			bundle.putBoolean("delete_local_data", true)
			function?.invoke(bundle)
		}

		/**
		 * Both must be non-null, and day of year and year must match, so the same date in
		 * different years does not count.
		 */
		fun isTheSameDay(calendar: Calendar?, other: Calendar?): Boolean {
			return calendar != null && other != null
					&& calendar.get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR)
					&& calendar.get(Calendar.YEAR) == other.get(Calendar.YEAR)
		}

		/**
		 * True when the day has an entry in schedules, matched the same way CalendarScheduleDecorator
		 * does.
		 */
		fun isInDateSchedule(calendar: Calendar?, schedules: List<TimelineSchedule>): Boolean {
			return schedules.any { isTheSameDay(TimelineSchedule.getCalendar(it.date), calendar) }
		}

		/**
		 * Month and year must match; nulls give false.
		 */
		fun isTheSameMonth(calendar: Calendar?, other: Calendar?): Boolean {
			return calendar != null && other != null
					&& calendar.get(Calendar.MONTH) == other.get(Calendar.MONTH)
					&& calendar.get(Calendar.YEAR) == other.get(Calendar.YEAR)
		}
	}

    private fun showHeaderInfoDialog() {
        val dialog = MapHeaderInfoDialog()
        dialog.show(childFragmentManager, "MapHeaderInfoDialog")
    }

	private fun enableGoogleMaps(enable: Boolean) {
        fl_map_view?.visibility = if (enable) View.VISIBLE else View.GONE
    }

	private var smoothScroller: RecyclerView.SmoothScroller? = null
	// The scroller is created once and reused. It snaps the target row to the top and works only
	// with a LinearLayoutManager.
	private fun smoothScrollToPositionWithOffset(i: Int, view: RecyclerView?) {
        if (smoothScroller == null) {
            initSmoothScroller()
        }
        smoothScroller?.targetPosition = i
        (view?.layoutManager as? LinearLayoutManager)?.startSmoothScroll(smoothScroller)
    }

    private fun initSmoothScroller() {
        smoothScroller = object : LinearSmoothScroller(activity) {
            override fun getVerticalSnapPreference(): Int {
                return LinearSmoothScroller.SNAP_TO_START
            }
        }
    }

	// Needs both a context and a response.
	private fun onSummaryResult(response: SummaryCheckResponse?) {
		context?.let {
			response?.apply {
				showTaskSummary(this, it)
			}
		}
	}

	private fun showEmptyDataMessage(show: Boolean) {
		// Non-null access: tv_empty_data must already exist in the inflated layout.
		tv_empty_data.visibility = if (show) View.VISIBLE else View.GONE
    }

	// The MapView is driven by hand with onCreate (no saved state) and onResume, and the map then
	// arrives asynchronously. The marker and info-window listeners, the custom info window and
	// zoomToCompanyLocationSetting are set only when location permission is granted.
	private fun initGoogleMaps() {
        mapView?.apply {
            this.onCreate(null)
	        this.onResume()
	        this.getMapAsync {
		        try {
			        // Failures while initializing the maps SDK are logged, and the map is still
			        // stored.
			        this@TimelineFragment.context?.let { fragmentContext ->
				        MapsInitializer.initialize(fragmentContext)
			        }
		        } catch (e: Exception) {
			        e.printStackTrace()
		        }
		        // Stored even without permission, so markers can still be drawn.
		        googleMap = it

		        val fragmentContext = this@TimelineFragment.context
		        if (fragmentContext != null && PermissionUtil.checkAccessLocationPermissionGranted(fragmentContext as? Activity)) {
			        googleMap?.setOnMarkerClickListener(this@TimelineFragment)
			        googleMap?.setOnInfoWindowClickListener(this@TimelineFragment)
			        val currentActivity = activity
			        googleMap?.setInfoWindowAdapter(if (currentActivity != null) TeamInfoWindowForMap(
				        currentActivity
			        ) else null)
			        googleMap?.uiSettings?.isMyLocationButtonEnabled = false
			        googleMap?.uiSettings?.isMapToolbarEnabled = false
			        zoomToCompanyLocationSetting(googleMap)
		        }
	        }
        }

        ll_header_info?.apply {
            visibility = View.VISIBLE
            setOnClickListener {
                showHeaderInfoDialog()
            }
        }
    }

	// Same zoom and offset rule as the companion's animationCameraToShowInfoWindow, but applied to
	// the fragment's googleMap.
	private fun animationCameraToShowInfoWindow(marker: Marker) {
        Handler().postDelayed({
            var zoom = googleMap?.cameraPosition?.zoom ?: 0.0f
            if (zoom < 14.0f) {
	            if (zoom < 10.0f) {
		            marker.hideInfoWindow()
	            }
                zoom = 14.0f
            }
            val update = CameraUpdateFactory.newLatLngZoom(LatLng(marker.position.latitude + 60 / 2.0.pow(zoom.toDouble()), marker.position.longitude), zoom)
            googleMap?.animateCamera(update, 500, null)
        }, 200)
    }

	@Suppress("UNCHECKED_CAST")
	private fun updateGoogleMapsMarker(originalData: List<*>?) {
        if (enableMapHeader()) {
            activity?.let {
                updateGoogleMaps(originalData as List<DataModel>, viewModel.isTabTeam, googleMap, it)
            }
        }
    }

	@Subscribe(threadMode = ThreadMode.MAIN)
	public fun onPhotoComment(event: OnPhotoComment) {
		event.url?.apply {
			TeamTimelineFragment.addAndPostPhotoComment(this, adapter,  (activity as? MainActivity))
		}
	}

	// Set by setNewData. A true value makes startLoadingData reload page 0, after which it is
	// reset.
	private var isNewData = false
    // Skips when offline or when a refresh is already showing, so overlapping triggers do not
    // start a second page 0 load.
    fun refreshData() {
        if (AppHelper.isOnline()) {
	        if (!isRefreshing()) {
		        swipeContainer.isRefreshing = true
		        paginationListener.onPagingRefresh()
	        }
        }
    }

	// Enabling resets the week start, the selected day and the decorators each time. Tapping the
	// calendar chip toggles the one-day filter, loads schedules once if none are held, and
	// refreshes so fetches switch between that day and no date limit.
	fun enableCalendar(enable: Boolean) {
		fl_calendar?.visibility = if (enable) View.VISIBLE else View.GONE
		if (enable){
			today3th()
			initSelectedDate()
			initCalendarView()
			fl_calendar?.setOnClickListener {
				isShowCalendar = !isShowCalendar
				showCalendar(isShowCalendar)
				//Update Icon
				iv_calendar?.setImageResource(if (isShowCalendar) R.drawable.ic_checkin_up else R.drawable.ic_checkin_down)
				if (timelineSchedules.isEmpty()) {
					viewModel.getTimelineSchedule()
				}
				refreshData()
			}
			// Set after the listener from initCalendarView and replaces it, so date changes also
			// trigger a refresh.
			timeline_calendar?.setOnDateChangedListener { widget, date, selected ->
				val calendar = Calendar.getInstance()
				// The CalendarDay fields are copied into a fresh Calendar that keeps the current
				// time of day, then formatted.
				calendar.set(date.year, date.month, date.day)
				// Only stored here; fetches use it when the calendar is shown and refreshData
				// runs.
				selectedDate = PerformanceFragment.df.format(calendar.time)
				refreshData()
			}
		}
	}

	// The selection starts at today each time the calendar is enabled.
	fun initSelectedDate(){
		//today
		selectedDate = PerformanceFragment.df.format(Calendar.getInstance().time)
		timeline_calendar?.setSelectedDate(CalendarDay.today())
	}

	fun initCalendarView(){
		timeline_calendar?.setOnDateChangedListener { widget, date, selected ->
			val calendar = Calendar.getInstance()
			calendar.set(date.year, date.month, date.day)
			selectedDate = PerformanceFragment.df.format(calendar.time)
		}

		addCalendarSchedule(timelineSchedules)

	}
	fun showCalendar(isShow: Boolean){
		timeline_calendar?.visibility = if (isShow) View.VISIBLE else View.GONE
	}

	// For example, on a Thursday, subtracting two days gives Tuesday, so Tuesday becomes the first
	// day of the week and Thursday shows third.
	fun today3th(){
		//first day of week = two days before today, so today is the third day shown
		val calendar = Calendar.getInstance()
		calendar.add(Calendar.DAY_OF_WEEK, -2)
		val firstDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)
		timeline_calendar?.state()?.edit()?.setFirstDayOfWeek(
			firstDayOfWeek
		)?.commit()
		//Custom Arrow
		timeline_calendar?.setArrowColor(resources.getColor(R.color.black))
		timeline_calendar?.setLeftArrowMask(
			resources.getDrawable(R.drawable.ic_arrow_left_selected))
		timeline_calendar?.setRightArrowMask(
			resources.getDrawable(R.drawable.ic_arrow_right)
		)
	}

	// Replaces the schedules in place so the decorator from addCalendarSchedule sees them. It then
	// redraws the decorators and limits the calendar to the response's start and end dates.
	fun onTimelineScheduleResponse(response: TimelineScheduleResponse?) {
		response?.apply {
			val timelineSchedule = this.scheduleList
			this@TimelineFragment.timelineSchedules.clear()
			this@TimelineFragment.timelineSchedules.addAll(timelineSchedule)
			timeline_calendar?.invalidateDecorators()
			// The minimum and maximum come from the response, so days outside that range cannot be
			// selected.
			timeline_calendar?.state()?.edit()?.setMinimumDate(TimelineSchedule.getCalendar(this.startDate))?.setMaximumDate(TimelineSchedule.getCalendar(this.endDate))?.commit()
		}
	}

	// Clears all decorators first, so repeated calls do not stack dots. It then adds the today
	// decorator and a dot decorator for today and every scheduled day, and a day that throws while
	// being matched is left undecorated.
	fun addCalendarSchedule(timelineSchedule : List<TimelineSchedule>){
		timeline_calendar?.removeDecorators()
		context?.let {
			timeline_calendar?.addDecorator(
				ToDayDayViewDecorator(it)
			)
			timeline_calendar?.addDecorator(object :
				DayViewDecorator {
				override fun shouldDecorate(day: CalendarDay?): Boolean {
					val calendarZone = day?.calendar
					return try {
						isTheSameDay(
							calendarZone,
							Calendar.getInstance()
						) || isInDateSchedule(
							calendarZone,
							timelineSchedule
						)
					} catch (e: Exception) {
						e.printStackTrace()
						false
					}
				}

				override fun decorate(view: DayViewFacade?) {
					// A fixed-colour dot of radius 6 marks the day.
					view?.addSpan(DotSpan(6F, Color.parseColor("#fec430")))
				}
			})
		}
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// The title formatter needs timeline_calendar, which exists only once the view is created.
		forceUpdateTitleByLocale()
	}

	// Month titles follow the Lingver locale. A locale equal to Locale.JAPANESE (language ja with
	// no country) puts the year before the month, and any other locale puts the stand-alone month
	// name first. A null day yields null.
	fun forceUpdateTitleByLocale(){
		timeline_calendar.setTitleFormatter {
			val localeCurrent = Lingver.getInstance().getLocale()
			it?.date?.let { date ->
				if (localeCurrent == Locale.JAPANESE)
					SimpleDateFormat("yyyy年LLLL", localeCurrent).format(date)
				else
					SimpleDateFormat("LLLL yyyy", localeCurrent).format(date)
			}
		}
	}

	// Audit tasks, those with a totalScore, show the report with the signature enabled, and
	// nothing happens without an activity. Other records open the timeline screen in signature
	// mode for the current date indicator.
	fun gotoSignatureSign(dataModel: DataModel) {
		if (isAuditTask(dataModel)) {
			dataModel.isShowSignature = true
			AuditHelper.showReport(activity ?: return, dataModel)
		} else {
			MainActivity.showTimelineActivity(
				dataModel,
				TimelineTabFragment.dateIndicator,
				TimelineType.TIMELINE_SIGNATURE_SIGN,
				activity,
				false
			)
		}
	}

	// Any non-null totalScore, zero included, marks an audit task.
	fun isAuditTask(item: DataModel?): Boolean {
		return item?.totalScore != null
	}
}
