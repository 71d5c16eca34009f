/*
 * Shows one user's timeline for a single chosen day, with a Google map of that day's markers above
 * it. onViewCreated reveals the collapsing map toolbar, asks for the map asynchronously and wires
 * the date controls, then updateDateUI refreshes the label and arrows and fetches data.
 * getListData posts to /retail/GetUserTimelines; a current response is parsed into the shared
 * DataSingletonHelper parser, its locations replace the markers, and an Intent goes to
 * onReceiveData for subclasses. The sources list is shared between updateMapData and onMapReady,
 * so markers that arrive before the map is ready are drawn once it is.
 */
package com.torraro.retail.fragment.user

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torraro.retail.R
import com.torraro.retail.enums.MarkerType
import com.torraro.retail.fragment.performance.PerformanceFragment
import com.torraro.retail.fragment.record.BaseMapsFragment
import com.torraro.retail.helpers.DataSingletonHelper
import com.torraro.retail.models.Timeline.CommentModel
import com.torraro.retail.models.Timeline.DataModel
import com.torraro.retail.models.Timeline.TimelineParser
import com.torraro.retail.retrofit.BaseObserver
import com.torraro.retail.retrofit.HttpRetrofitClientBase
import com.torraro.retail.timelinemaps.model.MarkerModel
import com.torraro.retail.utils.AppUtils
import com.torraro.retail.utils.DialogHelper
import com.torraro.retail.utils.LanguageHelper
import com.torraro.retail.view.ScrollMapFragment
import com.torraro.retail.view.setOnSingleClickListener
import com.torraro.retail.viewmodel.TimelineViewModel
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.Marker
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.gson.Gson
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

open class BaseUserMapFragment : Fragment(), OnMapReadyCallback {

    /**
     * Kept in a field so the picker's min and max dates can be set after it is built.
     */
    private var datePickerDialog: DatePickerDialog? = null

    /**
     * All three start at creation time, and the minimum is four days earlier, so five calendar
     * days can be chosen: from four days before creation up to creation day.
     */
    private var selectedDate: Calendar = Calendar.getInstance()
    private val today: Calendar = Calendar.getInstance()
    private var minDateSelection: Calendar = Calendar.getInstance().apply {
        add(Calendar.DAY_OF_MONTH, -4)
    }

    /**
     * When set, it is turned into a "pubdate" request parameter through
     * AppUtils.getPreviousDateTimeStamp.
     */
    open var dateIndicator: Int ? = null

    /**
     * getListData does nothing while this is null; its user_id is sent as member_id.
     */
    open var dataModel: DataModel? = null

    /**
     * Raised once per request; callbacks drop their result if a newer request has started.
     * Example: requests 1 and 2 are sent and response 1 arrives with the counter at 2, so it is
     * ignored and the progress dialog stays up for request 2.
     */
    private var timelineRequestId = 0

    var googleMap: GoogleMap? = null
        private set

    /**
     * Last marker list received, kept so onMapReady can draw it and marker clicks can search it.
     */
    val sources = arrayListOf<MarkerModel>()

    /**
     * A null list leaves the map as it is; an empty list clears all markers. The work runs on the
     * UI thread, and requireActivity throws if the fragment is detached.
     */
    fun updateMapData(mapLocations: List<MarkerModel>?) {
        mapLocations?.let {
            requireActivity().runOnUiThread {
                sources.run {
                    clear()
                    addAll(it)
                }
                googleMap?.clear()
                if (sources.isNotEmpty()) {
                    addMarkers(sources)
                }
            }
        }
    }

    open fun onReceiveData(intent: Intent) {}

    /**
     * The cast throws unless R.id.collapsing_google_map holds a SupportMapFragment; the map is
     * delivered later to onMapReady.
     */
    fun initGoogleMaps() {
        val mapFragment =
            childFragmentManager.findFragmentById(R.id.collapsing_google_map) as SupportMapFragment
        mapFragment.getMapAsync(this)
    }

    /**
     * The views must be wired before updateDateUI reads and toggles them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        enableMapsCollapsingToolBar()
        initGoogleMaps()
        initDateSelection()
        updateDateUI()
        getTimelineBySelectedDate()
    }

    /**
     * Markers received before the map existed are drawn here. Returning false from the click
     * listener keeps the map's default marker behaviour.
     */
    override fun onMapReady(map: GoogleMap) {
        googleMapsScroll()
        googleMap = map
        BaseMapsFragment.zoomToCompanyLocationSetting(map)
        if (!sources.isNullOrEmpty()) {
            sources.let { addMarkers(it) }
        }
        googleMap?.setOnMarkerClickListener {
            setOnMarkerClickListener(it)
            false
        }
    }

    companion object

    /**
     * Only a "result" value of "1" counts as success. Any other value, or any exception while
     * parsing, still calls onReceiveData, but with an Intent that has no isLoadMore extra.
     */
    private fun responseGetUserTimeline(response: String) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeContainer).isEnabled = false
        try {
            val jsonObject = JSONObject(response)
            val results = jsonObject.optString("result")
            if (results == "1") {
                val timelineIntent = Intent("userFragmentInfo")
                timelineIntent.putExtra("isLoadMore", false)
                // The parsed result replaces any earlier one on the shared singleton instance.
                DataSingletonHelper.getInstance().timelineParser = Gson().fromJson(jsonObject.toString(), TimelineParser::class.java)
                updateMapData(DataSingletonHelper.getInstance().timelineParser.map_locations)
                DataSingletonHelper.getInstance().isAllItemRequested = true
                // Each item with question_soa gets a non-null comment list. Every existing comment
                // is marked as content, with isImage true only for a non-blank img_url. A
                // non-content entry is appended at the end. Example: two comments, one whose url
                // is only spaces, become three entries, and neither has isImage set.
                for (i in DataSingletonHelper.getInstance().timelineParser.data.indices) {
                    if (DataSingletonHelper.getInstance().timelineParser.data[i].question_soa != null) {
                        if (DataSingletonHelper.getInstance().timelineParser.data[i].question_soa.commentList == null) {
                            DataSingletonHelper.getInstance().timelineParser.data[i].question_soa.commentList = ArrayList<CommentModel?>()
                        }
                        for (j in DataSingletonHelper.getInstance().timelineParser.data[i].question_soa.commentList.indices) {
                            DataSingletonHelper.getInstance().timelineParser.data[i].question_soa.commentList[j].isContent =
                                true
                            DataSingletonHelper.getInstance().timelineParser.data[i].question_soa.commentList[j].isImage =
                                DataSingletonHelper.getInstance().timelineParser.data[i].question_soa.commentList[j].img_url != null &&
                                    DataSingletonHelper.getInstance().timelineParser.data[i].question_soa.commentList[j].img_url.trim { it <= ' ' }.isNotEmpty()
                        }
                        val data = CommentModel()
                        data.isContent = false
                        DataSingletonHelper.getInstance().timelineParser.data[i].question_soa.commentList.add(data)
                    }
                }
                onReceiveData(timelineIntent)
            } else {
                onReceiveData(Intent("userFragmentInfo"))
            }
        } catch (e: Exception) {
            onReceiveData(Intent("userFragmentInfo"))
        }
    }

    fun enableMapsCollapsingToolBar() {
        requireView().findViewById<CollapsingToolbarLayout?>(R.id.map_collapsing_tool_bar)?.visibility =
            View.VISIBLE
    }

    fun initDateSelection() {
        requireView().findViewById<FrameLayout?>(R.id.fl_next)?.setOnSingleClickListener { nextDays() }
        requireView().findViewById<FrameLayout?>(R.id.fl_previous)?.setOnSingleClickListener { previuosDays() }
        requireView().findViewById<TextView?>(R.id.tv_selected_date)?.setOnSingleClickListener {
            showDatePicker()
        }
    }

    /**
     * The date is not clamped here; updateDateUI hides the arrow once a bound is reached.
     */
    fun nextDays() {
        selectedDate.add(Calendar.DAY_OF_MONTH, 1)
        updateDateUI()
    }

    fun previuosDays() {
        selectedDate.add(Calendar.DAY_OF_MONTH, -1)
        updateDateUI()
    }

    /**
     * Every date change also triggers a fetch. Next shows only while the selected day is before
     * today, and previous shows only while the minimum day is before the selected day. So the
     * selected day being today hides next.
     */
    fun updateDateUI() {
        requireView().findViewById<TextView?>(R.id.tv_selected_date)?.text =
            selectedDateFormat().format(selectedDate.time)
        enableNextButton(isBeforeDayWithoutTime(selectedDate, today))
        enablePreviousButton(isBeforeDayWithoutTime(minDateSelection, selectedDate))
        getTimelineBySelectedDate()
    }

    /**
     * Does nothing without a context. The chosen year, month and day overwrite selectedDate and
     * keep its time of day; Calendar and DatePicker both count months from zero.
     */
    fun showDatePicker() {
        context?.let {
            datePickerDialog = DatePickerDialog(
                it, DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
                    selectedDate.set(Calendar.YEAR, year)
                    selectedDate.set(Calendar.MONTH, month)
                    selectedDate.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                    updateDateUI()
                },
                selectedDate.get(Calendar.YEAR),
                selectedDate.get(Calendar.MONTH),
                selectedDate.get(Calendar.DAY_OF_MONTH)
            )
            datePickerDialog?.datePicker?.maxDate = today.timeInMillis
            datePickerDialog?.datePicker?.minDate = minDateSelection.timeInMillis
            datePickerDialog?.show()
        }
    }

    /**
     * Uses the device's default locale for month names; Japanese adds the 日 suffix.
     */
    fun selectedDateFormat(): SimpleDateFormat =
        SimpleDateFormat(if (LanguageHelper.isJapanese()) "MMM dd日" else "MMM dd")

    fun enableNextButton(enable: Boolean) {
        requireView().findViewById<FrameLayout?>(R.id.fl_next)?.visibility =
            if (enable) View.VISIBLE else View.INVISIBLE
    }

    fun enablePreviousButton(enable: Boolean) {
        requireView().findViewById<FrameLayout?>(R.id.fl_previous)?.visibility =
            if (enable) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Compares year, then day of year, and ignores the time. Example: the last day of one year
     * against the first day of the next has a smaller year, so the result is true.
     */
    fun isBeforeDayWithoutTime(cal1: Calendar, cal2: Calendar): Boolean {
        return cal1[Calendar.YEAR] == cal2[Calendar.YEAR] && cal1[Calendar.DAY_OF_YEAR] < cal2[Calendar.DAY_OF_YEAR] || cal1[Calendar.YEAR] < cal2[Calendar.YEAR]
    }

    /**
     * Markers are drawn only when a context is available, but the camera zoom runs either way.
     */
    fun addMarkers(sources: List<MarkerModel>?) {
        sources?.let {context?.let { context -> BaseMapsFragment.addMarkers(googleMap, context, it, MarkerType.NUMBER) }}
        BaseMapsFragment.zoomCamera(googleMap, sources, resources)
    }

    fun setOnMarkerClickListener(marker: Marker) {
        val markerTag = marker.tag.toString()
        var data = sources.find {
            it.storeId == markerTag
        }
    }

    fun showProgress(show: Boolean) {
        if (show) {
            DialogHelper.showProgressDialog(activity)
        } else {
            DialogHelper.hideProgressDialog(activity)
        }
    }

    /**
     * Clears the map and timeline before sending. The date filter "8" is sent only when a start or
     * end date is given; last_5_location is always "1". Results come back on the UI thread.
     */
    fun getListData(startDate: String?, endDate: String?) {
        dataModel?.let {
            val requestId = ++timelineRequestId
            showProgress(true)
            clearMapAndTimelineData()
            val params = hashMapOf<String, String?>()
            it.user_id?.let { userId -> params["member_id"] = userId }
            // Locale.US keeps the yyyy-MM-dd stamp the same whatever the device locale is.
            val timeStampFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            var dateToShow = dateIndicator?.toInt()?.let { dateInt ->
                AppUtils.getPreviousDateTimeStamp(
                    timeStampFormat,
                    dateInt
                )
            }
            dateToShow?.let { params["pubdate"] = it }
            if (startDate != null || endDate != null) {
                params[TimelineViewModel.DATE_FILTER] = "8"
                if (startDate != null) {
                    params["start_date"] = startDate
                }
                if (endDate != null) {
                    params["end_date"] = endDate
                }
            }
            params["last_5_location"] = "1"
            HttpRetrofitClientBase.getInstance().executePostWithoutTimeOut(
                "/retail/GetUserTimelines",
                params,
                object : BaseObserver<String>(false) {
                    // A stale response returns before the progress dialog is hidden, so a newer
                    // request keeps its dialog.
                    override fun onSuccess(res: JSONObject, resString: String) {
                        activity?.runOnUiThread {
                            if (requestId != timelineRequestId) return@runOnUiThread
                            showProgress(false)
                            responseGetUserTimeline(resString)
                        }
                    }

                    // The error dialog is shown only while the fragment still has an activity.
                    override fun onFailure(e: Throwable, errorMsg: String) {
                        activity?.runOnUiThread {
                            if (requestId != timelineRequestId) return@runOnUiThread
                            activity?.let { it1 ->
                                showProgress(false)
                                DialogHelper.showDialogMessage(it1, errorMsg)
                            }
                        }
                    }
                })
        }
    }

    /**
     * Open so subclasses can also clear their list; the base class only removes the markers.
     */
    open fun clearMapAndTimelineData() {
        updateMapData(arrayListOf())
    }

    /**
     * The same day is sent as both start and end date, so the request covers just that day.
     */
    fun getTimelineBySelectedDate() {
        selectedDate?.let {
            val date = PerformanceFragment.df.format(it.time)
            getListData(date, date)
        }
    }

    /**
     * Each touch on a ScrollMapFragment stops the CoordinatorLayout and its parents from
     * intercepting the gesture, so dragging the map pans it instead of scrolling the collapsing
     * layout. The flag resets on every new down event, which is why it is requested on each touch.
     */
    fun googleMapsScroll() {
        val f: Fragment? =
            childFragmentManager.findFragmentById(R.id.collapsing_google_map)
        if (f is ScrollMapFragment) {
            f.setListener(object : ScrollMapFragment.OnTouchListener {
                override fun onTouch() {
                    requireView().findViewById<CoordinatorLayout>(R.id.coordinator_layout)
                        ?.requestDisallowInterceptTouchEvent(true)
                }
            })
        }
    }
}
