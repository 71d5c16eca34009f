/*
 * Shows a full-screen dialog with one user's check-ins for a single day, both as map markers and
 * as a list. The day starts at the marker's check-in time, or now if there is none. Next, previous
 * and a date picker capped at today change it, and every change goes through updateDateUI, which
 * relabels the date, toggles the next button and fetches data. getData posts the user id and date
 * to the server and, on the UI thread, refills the shared sources list. Both the adapter and the
 * map draw from that list. The map can become ready before or after data arrives, so onMapReady
 * and getData both add markers.
 */
package com.torraro.retail.dialog

import android.app.DatePickerDialog
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.R
import com.torraro.retail.enums.MarkerType
import com.torraro.retail.fragment.record.BaseMapsFragment
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.retrofit.BaseObserver
import com.torraro.retail.retrofit.HttpRetrofitClientBase
import com.torraro.retail.timelinemaps.adapter.CheckinHistoryAdapter
import com.torraro.retail.timelinemaps.model.ListPhotoMapResponse
import com.torraro.retail.timelinemaps.model.MarkerModel
import com.torraro.retail.utils.DialogHelper
import com.torraro.retail.utils.LanguageHelper
import com.torraro.retail.view.CircleAvatarName
import com.torraro.retail.view.setOnSingleClickListener
import com.bumptech.glide.Glide
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.Marker
import com.google.gson.Gson
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.json.JSONObject

class CheckInHistoryDialog(private val markerItem: MarkerModel? = null) : DialogFragment(),
    OnMapReadyCallback {

    /**
     * Stays null until initRecycleView runs. getData notifies it after refilling sources.
     */
    var adapter: CheckinHistoryAdapter? = null
        private set

    /**
     * Stays null until onMapReady, so every map call before that is skipped through safe calls.
     */
    var googleMap: GoogleMap? = null
        private set

    /**
     * The adapter keeps this same list instance. It must be changed in place with clear and
     * addAll, not reassigned, or the adapter would keep showing the old list.
     */
    var sources = ArrayList<MarkerModel>()
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar)
        } else {
            setStyle(STYLE_NORMAL, R.style.ThemeOverlay_ASC_FullScreenDialog)
        }
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        dialog?.setCanceledOnTouchOutside(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_check_in_history, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initToolbar()
        loadLogo()
        initUserInfo()
        initGoogleMaps()
        initRecycleView()
        events()
        // Runs last so that the first fetch uses the date set by initUserInfo and finds the
        // adapter already attached.
        updateDateUI()
    }

    fun initToolbar() {
        requireView().findViewById<Toolbar>(R.id.toolbar)?.setNavigationOnClickListener {
            dismiss()
        }
    }

    fun loadLogo() {
        val logo = AppHelper.sp.getString("logo", "")
        Glide.with(this).load(logo).into(requireView().findViewById<ImageView>(R.id.iv_logo))
    }

    fun initUserInfo() {
        markerItem?.apply {
            requireView().findViewById<CircleAvatarName>(R.id.iv_avatar)
                ?.loadPhotoMarker(url, userAvatarName)
            requireView().findViewById<TextView>(R.id.tv_user_name)?.text = markerItem.username
            activity?.apply {
                requireView().findViewById<CircleAvatarName>(R.id.iv_avatar)?.borderColor =
                    BaseMapsFragment.borderColor(this, markerItem)
            }
            // Replaces the selected date only when checkinTime returns a value. Otherwise the
            // selected date stays at the time the dialog was created.
            checkinTime()?.apply {
                selectedDate = this
            }
        }
    }

    fun initGoogleMaps() {
        // The cast throws unless the layout hosts a SupportMapFragment with id map as a child
        // fragment.
        val mapFragment =
            childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)
    }

    override fun onMapReady(map: GoogleMap) {
        googleMap = map
        // Covers the case where the fetch finished before the map was ready.
        if (sources.isNotEmpty()) {
            addMarkers(sources)
        }
        googleMap?.apply {
            setOnMarkerClickListener { marker ->
                this@CheckInHistoryDialog.setOnMarkerClickListener(marker)
                // Returning false keeps the map's default marker-click behaviour after our handler
                // runs.
                false
            }
        }
    }

    private val today = Calendar.getInstance()
    private var selectedDate = Calendar.getInstance()
    private var datePickerDialog: DatePickerDialog? = null
    private var dataRequestId = 0

    fun getData() {
        // Each request captures the id current when it started, and a response is applied only if
        // no newer request has begun since. For example, tapping next twice starts requests 2 and
        // 3. A late response to request 2 is then ignored, even if request 3 has not returned yet.
        val requestId = ++dataRequestId
        getListCheckinHistoryMap(markerItem?.userId, selectedDate) {
            // The result is applied on the UI thread. It is dropped if the dialog was detached
            // before the response came back.
            activity?.runOnUiThread {
                if (requestId != dataRequestId) return@runOnUiThread
                sources.clear()
                sources.addAll(it)
                // Clears the previous day's markers before drawing. An empty result therefore
                // leaves a blank map and an empty list.
                googleMap?.clear()
                if (sources.isNotEmpty()) {
                    addMarkers(sources)
                }
                adapter?.notifyDataSetChanged()
            }
        }
    }

    fun addMarkers(source: List<MarkerModel>?) {
        if (source != null) {
            context?.apply {
                BaseMapsFragment.addMarkers(
                    googleMap,
                    this,
                    source,
                    MarkerType.DEFAULT
                )
            }
        }
        // Markers are added only when the list is non-null and a context is attached. The camera
        // zoom is requested in every case with the same list.
        BaseMapsFragment.zoomCamera(googleMap, source, resources)
    }

    fun setOnMarkerClickListener(marker: Marker) {
        // Finds the first check-in whose storeId equals the marker tag's text, or null if none
        // matches.
        val storeId = marker.tag.toString()
        val model = sources.find { it.storeId == storeId }
    }

    fun initRecycleView() {
        adapter = CheckinHistoryAdapter(sources)
        requireView().findViewById<RecyclerView>(R.id.rc_checkin_history)?.adapter = adapter
    }

    fun events() {
        requireView().findViewById<FrameLayout>(R.id.fl_next)?.setOnSingleClickListener {
            nextDays()
        }
        requireView().findViewById<FrameLayout>(R.id.fl_previous)?.setOnSingleClickListener {
            previuosDays()
        }
        requireView().findViewById<TextView>(R.id.tv_selected_date)?.setOnSingleClickListener {
            showDatePicker()
        }
    }

    fun nextDays() {
        // Calendar.add carries across month and year ends, so one day past a month's last day
        // becomes the next month's first day.
        selectedDate.add(Calendar.DATE, 1)
        updateDateUI()
    }

    fun previuosDays() {
        selectedDate.add(Calendar.DATE, -1)
        updateDateUI()
    }

    /**
     * All three date-change paths end here, which keeps the label, the next button and the fetched
     * data in step.
     */
    fun updateDateUI() {
        requireView().findViewById<TextView>(R.id.tv_selected_date)?.text =
            selectedDateFormat().format(selectedDate.time)
        // The next button shows only while the selected day is strictly before today. INVISIBLE
        // keeps its space in the layout.
        enableNextButton(isBeforeDayWithoutTime(selectedDate, today))
        getData()
    }

    fun isBeforeDayWithoutTime(cal1: Calendar, cal2: Calendar): Boolean {
        // Compares only the year and the day of the year, ignoring the time. Day 365 of one year
        // against day 1 of the next year is true through the year test. Day 100 against day 100 of
        // the same year is false, which hides the next button on today.
        return (cal1[Calendar.YEAR] == cal2[Calendar.YEAR] &&
                cal1[Calendar.DAY_OF_YEAR] < cal2[Calendar.DAY_OF_YEAR]) ||
                cal1[Calendar.YEAR] < cal2[Calendar.YEAR]
    }

    fun showDatePicker() {
        context?.apply {
            datePickerDialog = DatePickerDialog(
                this,
                { _, year, month, dayOfMonth ->
                    selectedDate.set(Calendar.YEAR, year)
                    // DatePicker months and Calendar.MONTH are both zero-based, so the month is
                    // stored without adjustment.
                    selectedDate.set(Calendar.MONTH, month)
                    selectedDate.set(Calendar.DATE, dayOfMonth)
                    updateDateUI()
                },
                selectedDate.get(Calendar.YEAR),
                selectedDate.get(Calendar.MONTH),
                selectedDate.get(Calendar.DATE)
            )
            // Future days cannot be picked. today is captured once, when the dialog is created,
            // and is not refreshed while the dialog stays open.
            datePickerDialog?.datePicker?.maxDate = today.timeInMillis
            datePickerDialog?.show()
        }

    }

    fun selectedDateFormat(): SimpleDateFormat {
        // This is only the display label; in Japanese, the day number is followed by 日.
        return SimpleDateFormat(if (LanguageHelper.isJapanese()) "MMM dd日" else "MMM dd")
    }

    fun enableNextButton(isEnable: Boolean) {
        requireView().findViewById<FrameLayout>(R.id.fl_next)
            ?.setVisibility(if (isEnable) View.VISIBLE else View.INVISIBLE)
    }

    fun selectedDateFormat(date: Calendar?): String {
        // The fixed pattern and English locale keep the request date in ASCII digits whatever the
        // device locale is. A null date falls back to the current time.
        return SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(
            date?.time ?: Calendar.getInstance().time
        )
    }

    fun getListCheckinHistoryMap(
        userId: String?,
        date: Calendar?,
        callback: (List<MarkerModel>) -> Unit
    ) {
        // Check network
        if (AppHelper.isOnline().not()) return
        // When offline, the method has already returned with no progress dialog and no callback,
        // so the shown data stays unchanged.
        showProgress(true)
        val params = HashMap<String, String?>()
        // A missing user id is sent as an empty string, not omitted.
        params["userid"] = userId ?: ""
        params["date"] = selectedDateFormat(date)
        HttpRetrofitClientBase.getInstance().executePost(
            "/retail/getListCheckinHistoryMap",
            params,
            object : BaseObserver<String>(true) {
                override fun onSuccess(returnObject: JSONObject?, returnValue: String?) {
                    showProgress(false)
                    if (returnValue == null) return
                    // The callback runs only when the body parses to a non-null response that has
                    // non-null data. Otherwise the previous data stays on screen.
                    Gson().fromJson(returnValue, ListPhotoMapResponse::class.java)
                        ?.apply {
                            data?.apply {
                                callback.invoke(this)
                            }
                        }
                }

                override fun onFailure(throwable: Throwable?, errorMsg: String?) {
                    // On failure, only the progress indicator is hidden. The list and markers keep
                    // the previous day's data.
                    showProgress(false)
                }

            }
        )
    }

    fun showProgress(isShow: Boolean) {
        if (isShow) {
            DialogHelper.showProgressDialog(activity)
        } else {
            DialogHelper.hideProgressDialog(activity)
        }
    }

    companion object
}
