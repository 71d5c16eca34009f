/*
 * Shows photo markers for a chosen time span on a Google map and opens a store's timeline when one
 * of those markers is tapped. The owner calls startLoadingData, which asks for the map
 * asynchronously and sets up the duration spinner. When the map is ready, onMapReady positions the
 * camera and runs the first onRefresh. Later refreshes come from spinner changes or refreshData.
 * Each refresh clears the map, fetches markers for durationFilter through getListPhotoMap and
 * draws them on the UI thread. refreshRequestId makes sure only the newest fetch is drawn.
 */
package com.torraro.retail.fragment.record

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import com.torraro.retail.R
import com.torraro.retail.activities.MainActivity
import com.torraro.retail.enums.DurationFilter
import com.torraro.retail.enums.MarkerType
import com.torraro.retail.helpers.CheckInHelper
import com.torraro.retail.models.Timeline.DataModel
import com.torraro.retail.models.TimelineType
import com.torraro.retail.timelinemaps.model.MarkerModel
import com.torraro.retail.utils.LanguageHelper
import com.github.pengrad.mapscaleview.MapScaleView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.material.floatingactionbutton.FloatingActionButton
import java.text.SimpleDateFormat
import java.util.Calendar

class MapsPhotoFragment : BaseMapsFragment(), OnMapReadyCallback {
    private var googleMap: GoogleMap? = null
    /**
     * Counter for refresh requests. Each onRefresh increments it, and a callback draws only if its
     * captured id still matches.
     */
    private var refreshRequestId = 0
    var sources: List<MarkerModel> = ArrayList()
    var durationFilter = DurationFilter.ONE_MONTH

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = inflater.inflate(R.layout.fragment_my_maps, container, false)
        return binding
    }

    override fun startLoadingData() {
        initGoogleMaps()
        initDurationFilter()
        updateDurationFilterTitle(durationFilter)
    }


    fun initGoogleMaps() {
        val mapFragment = childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)
    }

    /**
     * Runs once the async map request from initGoogleMaps completes. If the location indicator can
     * be enabled, its callback keeps the scale bar in step with the map. The camera goes to the
     * device location when one has been detected, and to the company location setting otherwise.
     */
    override fun onMapReady(g: GoogleMap) {
        googleMap = g
        enableCurrentLocationIndicator(g, view?.findViewById<FloatingActionButton>(R.id.fl_my_location)) {
            updateScaleView(googleMap, view?.findViewById<MapScaleView>(R.id.map_scale_view))
        }
        if (CheckInHelper.currentLocationDetected()) moveCameraToCurrentLocation(googleMap)
        else zoomToCompanyLocationSetting(googleMap)
        onRefresh()
    }

    fun onRefresh() {
        googleMap?.clear()
        // Suppose a 1-month fetch (id 4) is still pending when the user picks 3 months (id 5).
        // When the id-4 result arrives it fails the check below and is dropped.
        val requestId = ++refreshRequestId
        getListPhotoMap(durationFilter) { listMarker ->
            activity?.runOnUiThread {
                if (requestId != refreshRequestId) return@runOnUiThread
                sources = listMarker
                // An empty result leaves the map cleared. moveCameraABit is skipped too, because
                // addMarkers is not called.
                if (sources.isNotEmpty()) addMarkers(sources)
            }
        }
    }


    override fun onResume() {
        super.onResume()
        // googleMap is still null if the map has not become ready yet.
        avoidMapsIsBlankWhenResuming(googleMap)
    }


    /**
     * A null list or a missing context draws nothing, yet the camera nudge still runs. Only
     * markers with a non-blank storeId respond to taps.
     */
    fun addMarkers(list: List<MarkerModel>?) {
        list?.let { context?.let { it1 -> addMarkers(googleMap, it1, it, MarkerType.PHOTO) { markerModel -> if (!markerModel.storeId.isNullOrBlank()) showTimelineStore(markerModel) } } }
        moveCameraABit()
    }

    /**
     * Copies the marker's store fields into a DataModel. It then opens the store timeline using
     * the date currently held by TimelineTabFragment.dateIndicator.
     */
    fun showTimelineStore(markerModel: MarkerModel) {
        DataModel().apply {
            storelocationid = markerModel.storeId
            name = markerModel.storeName
            storename = markerModel.storeName
            latitude = markerModel.latitude
            longitude = markerModel.longitude
            address = markerModel.address
            MainActivity.showTimelineActivity(
                this,
                TimelineTabFragment.dateIndicator,
                TimelineType.TIMELINE_BY_STORE,
                context,
                true
            )
        }
    }

    override fun refreshData() {
        onRefresh()
    }

    fun initDurationFilter() {
        val options = durationOption()
        var isInitialize = false
        val dataAdapter = ArrayAdapter(
            requireView().findViewById<AppCompatSpinner>(R.id.sp_duration_filter).context, R.layout.spinner_item_gravity_right_selected, options
        )
        requireView().findViewById<AppCompatSpinner>(R.id.sp_duration_filter)?.adapter = dataAdapter
        dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item_gravity_right_selected)
        requireView().findViewById<AppCompatSpinner>(R.id.sp_duration_filter)?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // The label is matched back to a filter by looking for the translated period name
            // inside it, since each option is that name followed by a date range. Any label that
            // matches none of them falls back to ONE_MONTH.
            override fun onItemSelected(parent: AdapterView<*>?, selected: View?, position: Int, id: Long) {
                // The spinner reports its initial selection once; ignore that call
                if (!isInitialize) {
                    isInitialize = true
                    return
                }
                durationFilter = when {
                    options[position].contains(getString(R.string.one_month)) -> DurationFilter.ONE_MONTH
                    options[position].contains(getString(R.string.three_months)) -> DurationFilter.THREE_MONTH
                    options[position].contains(getString(R.string.six_months)) -> DurationFilter.SIX_MONTH
                    else -> DurationFilter.ONE_MONTH
                }
                updateDurationFilterTitle(durationFilter)
                onRefresh()
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {
            }
        }
    }

    /**
     * Builds the spinner labels in the order 1, 3, 6 months, each followed by its range. These
     * labels are what onItemSelected matches against.
     */
    fun durationOption(): List<String> {
        val list = arrayListOf<String>()
        list.add(getString(R.string.one_month) + " " + durationRange(DurationFilter.ONE_MONTH))
        list.add(getString(R.string.three_months) + " " + durationRange(DurationFilter.THREE_MONTH))
        list.add(getString(R.string.six_months) + " " + durationRange(DurationFilter.SIX_MONTH))
        return list
    }

    /**
     * The range ends today and starts (type × 30 − 1) days earlier, so it covers type × 30
     * calendar days including today. For example, type 3 gives days = −90, and the start moves
     * back 89 days.
     */
    fun durationRange(filter: DurationFilter): String {
        val calTo = Calendar.getInstance()
        val calFrom = Calendar.getInstance()
        val days = filter.type * -30
        calFrom.add(Calendar.DAY_OF_MONTH, days + 1)
        return "(" + displayDateFormat().format(calFrom.time) + " - " + displayDateFormat().format(calTo.time) + ")"
    }

    /**
     * Creates a new formatter on each call with the default locale: month-day pattern for
     * Japanese, abbreviated month name and day otherwise.
     */
    @SuppressLint("SimpleDateFormat")
    fun displayDateFormat() = SimpleDateFormat(
        if (LanguageHelper.isJapanese()) "M月d日" else "MMM d"
    )

    /**
     * A null filter leaves the title text unchanged.
     */
    fun updateDurationFilterTitle(filter: DurationFilter?) {
        val title: String? = when (filter) {
            DurationFilter.ONE_MONTH -> getString(R.string.one_month)
            DurationFilter.THREE_MONTH -> getString(R.string.three_months)
            DurationFilter.SIX_MONTH -> getString(R.string.six_months)
            else -> null
        }
        title?.let { view?.findViewById<TextView>(R.id.tv_duration_filter)?.text = it }
    }

    // Nudges the zoom slightly so the map redraws the newly added markers
    fun moveCameraABit() {
        // Falls back to zoom 15 when there is no map. In that case the target below is null and
        // the camera does not move.
        val zoom = googleMap?.cameraPosition?.zoom ?: 15f
        val cameraPos = googleMap?.cameraPosition?.target
        cameraPos?.let { googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(it, zoom + 0.0001f)) }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
