/*
 * Shows a paged, pull-to-refresh expandable list of attendance requests from
 * "retail/GetAttendanceList", switching between pending and archived types. LazyFragment's
 * startLoadingData call binds the adapter, loads offset 0 and installs the refresh, scroll and
 * toggle listeners. The sources list is shared with the adapter: a response replaces it when
 * offset is 0 and is appended otherwise. Row buttons post a status change or a delete, and each
 * success reloads the first page through refreshTimeOff. EventBus events also reload the list or
 * scroll to a given request.
 */
package com.torraro.retail.fragment.notification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ExpandableListView
import android.widget.FrameLayout
import android.widget.TextView

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.torraro.retail.R
import com.torraro.retail.activities.MainActivity
import com.torraro.retail.adapters.notifications.TimeOffAdapter
import com.torraro.retail.base.fragment.LazyFragment
import com.torraro.retail.enums.TimeOffType
import com.torraro.retail.event.RefreshTimeOffEvent
import com.torraro.retail.event.ShowTimeOffRequestEvent
import com.torraro.retail.models.noti.AttendanceModel
import com.torraro.retail.models.noti.AttendanceNotificationResponse
import com.torraro.retail.retrofit.BaseObserver
import com.torraro.retail.retrofit.HttpRetrofitClientBase
import com.google.gson.Gson

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class TimeOffFragment : LazyFragment() {
    companion object {

    }
    /**
     * Page counter sent as the offset value. Refresh resets it to 0 and the scroll listener
     * pre-increments it, so the second page is requested with offset 1.
     */
    var page = 0
    /**
     * Backing list handed to the adapter by reference. It is changed only inside the UI-thread
     * block of onSuccess, each time followed by notifyDataSetChanged.
     */
    val sources: ArrayList<AttendanceModel> = ArrayList()
    private val adapter: TimeOffAdapter by lazy {
        // A button's id is passed to changeStatus as the action string, unless isDelete is "1", in
        // which case the row is deleted instead. A null id or a null attendanceId ignores the tap.
        TimeOffAdapter(sources) { attendanceModel, button ->
            val id = button.id
            if (id == null) {
                return@TimeOffAdapter
            }
            val attendanceId = attendanceModel.attendanceId
            if (attendanceId == null) {
                return@TimeOffAdapter
            }
            if (button.isDelete == "1") {
                cancelStatus(attendanceId)
            } else {
                changeStatus(id, attendanceId)
            }
        }
    }
    /**
     * Guards paging. The scroll listener clears it before each next-page request so repeated
     * scroll callbacks don't send duplicates. Only a successful page of exactly 20 items sets it
     * back to true, and a failure leaves it false.
     */
    var canLoadMore = true
    /**
     * With firstVisibleItem 10, visibleItemCount 6 and totalItemCount 20, the sum 10+6+5=21 is at
     * least 20, so the next page is requested.
     */
    val visibleThreshold = 5
    /**
     * Sent to the server as the type field; flipped by the archived toggle in event().
     */
    private var selectType = TimeOffType.Pending

    fun getAttendanceList(offset: Int) {
        val map = HashMap<String, String>()
        map["offset"] = "$offset"
        map["limit"] = "20"
        map["type"] = selectType.type
        // The spinner is switched on the UI thread because this method is also called from the
        // background-thread subscriber refreshTimeOff.
        requireActivity().runOnUiThread { view?.findViewById<SwipeRefreshLayout>(R.id.swipeContainer)?.isRefreshing = true }
        HttpRetrofitClientBase.getInstance().executePost("retail/GetAttendanceList", map, object : BaseObserver<String?>(true) {
            override fun onSuccess(jsonObject: JSONObject, s: String) {
                val gson = Gson()

                activity?.runOnUiThread {
                    view?.findViewById<SwipeRefreshLayout>(R.id.swipeContainer)?.isRefreshing = false
                    // If the response or its data is null, sources keeps its old contents, but the
                    // empty label is still updated.
                    val response: AttendanceNotificationResponse? = gson.fromJson(s, AttendanceNotificationResponse::class.java)
                    if (response != null) {
                        val data = response.data
                        if (data != null) {
                            // A full page (equal to the limit of 20) is taken to mean more items
                            // may follow. A shorter page stops infinite scroll.
                            canLoadMore = data.size == 20
                            if (offset > 0) {
                                sources.addAll(data)
                                adapter.notifyDataSetChanged()
                            } else {
                                sources.clear()
                                sources.addAll(data)
                                adapter.notifyDataSetChanged()
                                // Collapses every group after a full replacement so groups
                                // expanded in the old list don't stay open at the same positions
                                // in the new one.
                                collapsedAll()
                            }
                        }
                    }
                    showEmpty(sources.isEmpty())
                }
            }

            override fun onFailure(e: Throwable, errorMsg: String) {
                activity?.runOnUiThread { view?.findViewById<SwipeRefreshLayout>(R.id.swipeContainer)?.isRefreshing = false }
                // Turning paging off here means scrolling won't retry until a refresh returns a
                // full page.
                canLoadMore = false
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered for the whole fragment lifetime, not just the view's, so subscribers can run
        // while view is null.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_time_off,container,false)
    }

    /**
     * Called by LazyFragment to start loading. It requires the view to exist, because initView and
     * event() both use requireView.
     */
    override fun startLoadingData() {
        initView()
        event()
    }

    private fun initView() {
        requireView().findViewById<ExpandableListView>(R.id.lv_attendance_request).setAdapter(adapter)
        getAttendanceList(0)
        val swipeLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.swipeContainer)!!
        swipeLayout.setColorSchemeColors(resources.getColor(R.color.redBar))
        swipeLayout.setOnRefreshListener {
            page = 0
            getAttendanceList(0)
        }
        requireView().findViewById<ExpandableListView>(R.id.lv_attendance_request).setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {}
            override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                // Request the next page once the list gets close to its end
                if (canLoadMore && firstVisibleItem + visibleItemCount + visibleThreshold >= totalItemCount) {
                    // Skips the empty list, where 0+0+5 >= 0 would otherwise trigger a load at
                    // once.
                    if (totalItemCount > 0) {
                        canLoadMore = false
                        getAttendanceList(++page)
                    }
                }
            }
        })
    }

    /**
     * Runs on a background thread when posted through EventBus. It is also called directly on the
     * UI thread after a status change, a delete or a type toggle.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun refreshTimeOff(refreshTimeOffEvent: RefreshTimeOffEvent) {
        this.page = 0
        getAttendanceList(0)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showAttendanceRequest(showTimeOffRequest: ShowTimeOffRequestEvent) {
        val attendanceId = showTimeOffRequest.attendanceId
        // The view may be gone because registration outlives the view, and setSelectedAttendance
        // calls requireView.
        if (view == null) {
            return
        }
        attendanceId?.let { setSelectedAttendance(it) }
    }

    /**
     * Shows the waiting indicator, posts the action, and on success hides it and reloads the first
     * page. On failure it only hides the indicator.
     */
    fun changeStatus(action: String, attendanceId: String) {
        (activity as? MainActivity)?.showWaiting()
        val map = HashMap<String, String>()
        map["attendance_id"] = attendanceId
        map["action"] = action
        HttpRetrofitClientBase.getInstance().executePost("Retail/ChangeAttendanceStatus", map, object : BaseObserver<String?>(true) {
            override fun onSuccess(jsonObject: JSONObject?, s: String?) {
                activity?.runOnUiThread {
                    (activity as? MainActivity)?.hideWaiting()
                    refreshTimeOff(RefreshTimeOffEvent())
                }
            }

            override fun onFailure(e: Throwable?, s: String?) {
                activity?.runOnUiThread { (activity as? MainActivity)?.hideWaiting() }
            }
        })
    }

    /**
     * Same flow as changeStatus but calls the delete endpoint with only the attendance id.
     */
    fun cancelStatus(attendanceId: String) {
        (activity as? MainActivity)?.showWaiting()
        val map = HashMap<String, String>()
        map["attendance_id"] = attendanceId
        HttpRetrofitClientBase.getInstance().executePost("Retail/AttendanceDelete", map, object : BaseObserver<String?>(true) {
            override fun onSuccess(jsonObject: JSONObject?, s: String?) {
                activity?.runOnUiThread {
                    (activity as? MainActivity)?.hideWaiting()
                    refreshTimeOff(RefreshTimeOffEvent())
                }
            }

            override fun onFailure(e: Throwable?, s: String?) {
                activity?.runOnUiThread { (activity as? MainActivity)?.hideWaiting() }
            }
        })
    }

    /**
     * Finds only requests already loaded into sources. The index in sources is used as the group
     * position for both the scroll and the expand.
     */
    fun setSelectedAttendance(attendanceId: String) {
        val model = sources.firstOrNull { it.attendanceId == attendanceId }
        model?.let {
            val position = sources.indexOf(model)
            requireView().findViewById<ExpandableListView>(R.id.lv_attendance_request).smoothScrollToPositionFromTop(position,0)
            requireView().findViewById<ExpandableListView>(R.id.lv_attendance_request).expandGroup(position)
        }
    }

    /**
     * The toggle swaps Pending and Archived, and any other TimeOffType is left unchanged. The
     * label names the list the next tap switches to, then page 0 is reloaded.
     */
    fun event() {
        requireView().findViewById<FrameLayout>(R.id.fl_archived).setOnClickListener {
            when (selectType) {
                TimeOffType.Pending -> {
                    selectType = TimeOffType.Archived
                }
                TimeOffType.Archived -> {
                    selectType = TimeOffType.Pending
                }
                else -> {
                }
            }
            requireView().findViewById<TextView>(R.id.tv_archived).text = if (selectType == TimeOffType.Pending ) resources.getText(R.string.history) else resources.getText(R.string.pending)
            refreshTimeOff(RefreshTimeOffEvent())
        }
    }

    /**
     * Uses the adapter's group count and skips the collapse when the view is null.
     */
    fun collapsedAll() {
        for (i in 0 until adapter.groupCount) {
            view?.findViewById<ExpandableListView>(R.id.lv_attendance_request)?.collapseGroup(i)
        }
    }

    /**
     * Toggles between VISIBLE and GONE, so the hidden empty label takes no layout space.
     */
    fun showEmpty(show: Boolean) {
        view?.findViewById<TextView>(R.id.tv_empty)?.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
