package com.torraro.retail.fragment.record

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torraro.retail.R
import com.torraro.retail.dialog.MarkerUserBottomSheet
import com.torraro.retail.enums.MarkerType
import com.torraro.retail.helpers.CheckInHelper
import com.torraro.retail.timelinemaps.model.MarkerModel
import com.github.pengrad.mapscaleview.MapScaleView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.material.floatingactionbutton.FloatingActionButton

/**
 * Check-in tab of the timeline maps: one avatar marker per member where they checked in, from
 * /retail/getListCheckinMap. Tapping a member opens MarkerUserBottomSheet (their activity, the
 * store's timeline or their check-in history).
 */
class MapsCheckinFragment : BaseMapsFragment(), OnMapReadyCallback {
    private var googleMap: GoogleMap? = null
    private var refreshRequestId = 0
    var sources: List<MarkerModel> = ArrayList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_maps_checkin, container, false)
    }

    override fun startLoadingData() {
        initGoogleMaps()
    }

    fun initGoogleMaps() {
        val mapFragment = childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)
    }

    /**
     * The markers are requested once the map exists, so they always have a map to go on.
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

    /**
     * Before the map is ready there is nothing to draw on; onMapReady loads the markers then.
     */
    fun onRefresh() {
        if (googleMap == null) return
        // Old markers go first, so an empty result leaves the map blank.
        googleMap?.clear()
        val requestId = ++refreshRequestId
        getListCheckinMap { listMarker ->
            // The callback may arrive off the main thread.
            activity?.runOnUiThread {
                if (requestId != refreshRequestId) return@runOnUiThread
                sources = listMarker
                if (sources.isNotEmpty()) addMarkers(sources)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        avoidMapsIsBlankWhenResuming(googleMap)
    }

    fun addMarkers(list: List<MarkerModel>?) {
        list?.let { context?.let { it1 -> addMarkers(googleMap, it1, it, MarkerType.USER) { markerModel -> showMarkerUser(markerModel) } } }
        moveCameraABit()
    }

    fun showMarkerUser(markerModel: MarkerModel) {
        MarkerUserBottomSheet(markerModel).show(childFragmentManager, "MarkerUserBottomSheet")
    }

    override fun refreshData() {
        onRefresh()
    }

    // Nudges the zoom slightly so the map redraws the newly added markers
    fun moveCameraABit() {
        val zoom = googleMap?.cameraPosition?.zoom ?: 15f
        val cameraPos = googleMap?.cameraPosition?.target
        cameraPos?.let { googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(it, zoom + 0.0001f)) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
