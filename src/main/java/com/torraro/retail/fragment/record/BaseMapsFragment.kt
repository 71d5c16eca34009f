/*
 * Fetches marker lists from three endpoints and draws them on a Google map as custom bitmap
 * markers, clusters, polylines and heatmaps. Each request shows the progress dialog, posts its
 * parameters, parses the JSON reply with Gson into ListPhotoMapResponse and passes its data list
 * to the caller's callback. A subclass then hands that list to addMarkers, which goes through
 * addMarkerIcon (an async Glide load), then generateMarkerBitmap (renders one shared inflated
 * view), then addMarker. Refresh events from EventBus either call refreshData at once or set the
 * isHasToRefresh flag, which onResume consumes. The fragment must register in onCreate and
 * unregister in onDestroy, so it gets events for its whole lifetime, even while its view is gone.
 */
package com.torraro.retail.fragment.record

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible

import com.torraro.retail.R
import com.torraro.retail.base.fragment.LazyFragment
import com.torraro.retail.calendar.fragments.BaseCalendarFragment
import com.torraro.retail.enums.CheckInStatus
import com.torraro.retail.enums.DurationFilter
import com.torraro.retail.enums.MarkerType
import com.torraro.retail.enums.RouteTrackingMarkerType
import com.torraro.retail.event.RefreshTimelineEvent
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.retrofit.BaseObserver
import com.torraro.retail.retrofit.HttpRetrofitClientBase
import com.torraro.retail.timelinemaps.adapter.CheckinHistoryAdapter
import com.torraro.retail.timelinemaps.model.ClusterItem
import com.torraro.retail.timelinemaps.model.ListPhotoMapResponse
import com.torraro.retail.timelinemaps.model.MarkerModel
import com.torraro.retail.timelinemaps.model.MarkerModelRenderer
import com.torraro.retail.timelinemaps.model.MarkerModelRenderer.Companion.getRepresentativeItem
import com.torraro.retail.utils.AuditHelper
import com.torraro.retail.utils.DialogHelper
import com.torraro.retail.utils.KotlinHelper
import com.torraro.retail.view.AutofitTextView
import com.torraro.retail.view.setOnSingleClickListener
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.github.pengrad.mapscaleview.MapScaleView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.JointType
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.gms.maps.model.RoundCap
import com.google.android.gms.maps.model.TileOverlayOptions
import com.google.gson.Gson
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.heatmaps.HeatmapTileProvider

import de.hdodenhof.circleimageview.CircleImageView

import java.util.Calendar

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Open base class that subclasses extend; its refreshData and showProgress hooks can be
 * overridden, and the companion helpers can be called without an instance.
 */
open class BaseMapsFragment : LazyFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration must happen before any RefreshTimelineEvent is posted, or reloadTimeLine
        // never sees it; onDestroy undoes it.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        // Unregistering before super keeps the bus from delivering to a fragment that is being
        // torn down.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Runs only when AppHelper reports the device online; otherwise it returns without a progress
     * dialog and the callback is never called.
     */
    fun getListPhotoMap(durationFilter: DurationFilter?, callback: (List<MarkerModel>) -> Unit) {
        if (AppHelper.isOnline()) {
            showProgress(true)
            val params = HashMap<String, String>()
            // With a null filter, no date parameters are added and the post goes out with an empty
            // map.
            durationFilter?.let {
                addDurationFilterParams(durationFilter, params)
            }

            HttpRetrofitClientBase.getInstance()
                .executePost(
                    "/retail/getListPhotoMap",
                    params,
                    object : BaseObserver<String>(true) {
                        // The progress dialog is hidden first on every path; the callback runs
                        // only when both the raw result and its parsed data are non-null, so the
                        // caller gets nothing on an empty reply.
                        override fun onSuccess(`object`: JSONObject?, result: String?) {
                            showProgress(false)
                            result?.let {
                                val listPhotoWrapperResponse =
                                    Gson().fromJson(it, ListPhotoMapResponse::class.java)
                                listPhotoWrapperResponse?.data?.let {
                                    callback.invoke(it)
                                }

                            }
                        }

                        // Failures only hide the dialog; the callback is not called and the error
                        // and message are dropped here.
                        override fun onFailure(error: Throwable?, msg: String?) {
                            showProgress(false)
                        }
                    })
        }
    }

    /**
     * Every request in this class calls this with true before posting and with false in both
     * success and failure, so an override must handle both calls.
     */
    open fun showProgress(progress: Boolean) {
        if (progress) {
            DialogHelper.showProgressDialog(activity)
        } else {
            DialogHelper.hideProgressDialog(activity)
        }
    }

    /**
     * Same flow as getListPhotoMap but with no request parameters; the reply is parsed into the
     * same response type.
     */
    fun getListCheckinMap(callback: (List<MarkerModel>) -> Unit) {
        if (AppHelper.isOnline()) {
            showProgress(true)
            val params = HashMap<String, String>()

            HttpRetrofitClientBase.getInstance()
                .executePost(
                    "/retail/getListCheckinMap",
                    params,
                    object : BaseObserver<String>(true) {
                        override fun onSuccess(`object`: JSONObject?, result: String?) {
                            showProgress(false)
                            result?.let {
                                val listPhotoWrapperResponse =
                                    Gson().fromJson(it, ListPhotoMapResponse::class.java)
                                listPhotoWrapperResponse?.data?.let {
                                    callback.invoke(it)
                                }

                            }
                        }

                        override fun onFailure(error: Throwable?, msg: String?) {
                            showProgress(false)
                        }
                    })
        }
    }

    /**
     * Delivered on the main thread; if the fragment is not resumed, the refresh is deferred
     * through isHasToRefresh, so several events while paused lead to a single refresh on resume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun reloadTimeLine(event: RefreshTimelineEvent) {
        if (isResumed) {
            refreshData()
        } else {
            isHasToRefresh = true
        }
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared before refreshData so that an event arriving during the refresh sets
        // it again instead of being lost.
        if (isHasToRefresh) {
            isHasToRefresh = false
            refreshData()
        }
    }

    /**
     * Empty hook that subclasses override to reload their data; reloadTimeLine and onResume call
     * it.
     */
    open fun refreshData() {

    }

    /**
     * Reads the last stored position from shared preferences and does nothing when either value is
     * blank or parses to exactly 0.0; otherwise it centres at zoom 15, animated when shouldAnimate
     * is true.
     */
    fun moveCameraToCurrentLocation(map: GoogleMap?, shouldAnimate: Boolean = false) {
        val currentLatitude = AppHelper.sp.getString("current_latitude", "")
        val currentLongitude = AppHelper.sp.getString("current_longitude", "")
        if (!currentLatitude.isNullOrBlank() && !currentLongitude.isNullOrBlank() && currentLatitude.toDoubleOrNull() != 0.0 && currentLongitude.toDoubleOrNull() != 0.0) {
            if (shouldAnimate) {
                animateCamera(
                    map,
                    LatLng(currentLatitude.toDoubleOrNull() ?: 0.0, currentLongitude.toDoubleOrNull() ?: 0.0)
                )
            } else {
                moveCamera(
                    map,
                    LatLng(currentLatitude.toDoubleOrNull() ?: 0.0, currentLongitude.toDoubleOrNull() ?: 0.0)
                )
            }
        }
    }

    override fun startLoadingData() {

    }

    /**
     * Writes four keys into params: duration_type is always "8", start_date comes from
     * getStartDate, and end_date and current_date are both today; a date that fails to format is
     * sent as an empty string.
     */
    fun addDurationFilterParams(durationFilter: DurationFilter?, params: HashMap<String, String>) {
        durationFilter?.let {
            val currentDate = Calendar.getInstance()
            val startDate = getStartDate(durationFilter)
            params.put("duration_type", "8")
            params.put("start_date", BaseCalendarFragment.getFormatedDate(startDate.time) ?: "")
            params.put("end_date", BaseCalendarFragment.getFormatedDate(currentDate.time) ?: "")
            params.put("current_date", BaseCalendarFragment.getFormatedDate(currentDate.time) ?: "")
        }
    }

    /**
     * Goes back filter.type * 30 - 1 days so that today counts as one of the days: type 1 gives
     * -29 days (a 30-day window) and type 3 gives -89 days (90 days).
     */
    fun getStartDate(filter: DurationFilter): Calendar {
        val startDate = Calendar.getInstance()
        startDate.add(Calendar.DAY_OF_MONTH, filter.type * -30 + 1)
        return startDate
    }

    /**
     * Does nothing unless the fragment is attached and fine or coarse location is granted; in that
     * case the built-in location button is replaced by the given view, which animates to the
     * stored position.
     */
    fun enableCurrentLocationIndicator(map: GoogleMap?, currentLocationButton: View?, onCameraMoveAction: (() -> Unit)?) {
        activity?.let { activity ->
            if (ContextCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                map?.isMyLocationEnabled = true
                map?.uiSettings?.isMyLocationButtonEnabled = false
                currentLocationButton?.setOnSingleClickListener {
                    moveCameraToCurrentLocation(map, true)
                }

                // notify the caller whenever the camera moves
                map?.setOnCameraMoveListener {
                    onCameraMoveAction?.invoke()
                }

                // hide the native map toolbar
                map?.uiSettings?.isMapToolbarEnabled = false
            }
        }
    }

    /**
     * The scale bar needs both zoom and latitude because ground distance per pixel changes with
     * latitude; nothing happens when the map or the view is null.
     */
    fun updateScaleView(map: GoogleMap?, scaleView: MapScaleView?) {
        val cameraPosition: CameraPosition? = map?.cameraPosition
        if (cameraPosition != null && scaleView != null) {
            scaleView.update(cameraPosition.zoom, cameraPosition.target.latitude)
        }
    }

    /**
     * member_id is always sent, as an empty string when memberId is null, while duration_type is
     * added only when given; the reply goes through the same parsing as the other lists.
     */
    fun getRouteHistory(memberId: String?, durationType: String?, callback: (List<MarkerModel>) -> Unit) {
        if (AppHelper.isOnline()) {
            showProgress(true)
            val params: MutableMap<String, String> = HashMap<String, String>()
            params["member_id"] = memberId ?: ""
            durationType?.let {
                params.put("duration_type", it)
            }

            HttpRetrofitClientBase.getInstance()
                .executePost(
                    "/retail/GetListLocationTrackingMap",
                    params,
                    object : BaseObserver<String>(true) {
                        override fun onSuccess(`object`: JSONObject?, result: String?) {
                            showProgress(false)
                            result?.let {
                                val listPhotoWrapperResponse =
                                    Gson().fromJson(it, ListPhotoMapResponse::class.java)
                                listPhotoWrapperResponse?.data?.let {
                                    callback.invoke(it)
                                }

                            }
                        }

                        override fun onFailure(error: Throwable?, msg: String?) {
                            showProgress(false)
                        }
                    })
        }
    }

    //----------------------------------- Companion ------------------------------------------
    companion object {
        /**
         * Builds a new ClusterManager on every call and sets it as the map's camera-idle and
         * marker-click listener, replacing earlier ones. Items go to one of three paths by
         * markerType: DEFAULT and the number types get individual bitmap markers, and every other
         * type is clustered.
         */
        fun addMarkers(map: GoogleMap?, context: Context, list: List<MarkerModel>?, markerType: MarkerType, onMarkerClick: ((MarkerModel) -> Unit)? = null) {
            val polyPoints: ArrayList<LatLng> = arrayListOf()
            val clusterManager: ClusterManager<ClusterItem> = ClusterManager<ClusterItem>(context, map)
            map?.setOnCameraIdleListener(clusterManager)
            map?.setOnMarkerClickListener(clusterManager)
            val inflater = LayoutInflater.from(context)
            val layout = when (markerType) {
                MarkerType.PHOTO -> R.layout.layout_marker_icon_photo
                MarkerType.USER -> R.layout.layout_marker_icon_user
                MarkerType.NUMBER_AND_POINT, MarkerType.NUMBER -> R.layout.layout_marker_icon_number
                else -> R.layout.layout_marker_icon_default
            }
            // One view is inflated per call and reused for every marker; generateMarkerBitmap
            // overwrites its contents and takes a snapshot each time, so the snapshot must be
            // taken before the view is changed for the next item.
            val view = inflater.inflate(layout, null)

            // A custom renderer is set only for clustered types and only when the map is non-null;
            // the DEFAULT and number types never use the cluster manager's items.
            if (markerType != MarkerType.DEFAULT
                && markerType != MarkerType.NUMBER
                && markerType != MarkerType.NUMBER_AND_POINT
                && map != null
            ) {
                val markerModelRenderer = MarkerModelRenderer(context, map, clusterManager, markerType, view)
                // With a minimum of 2, any two nearby items can merge into one cluster icon.
                markerModelRenderer.minClusterSize = 2
                clusterManager.renderer = markerModelRenderer
                // Returning false leaves the click unconsumed, so the map's default marker
                // behaviour still runs after the callback.
                clusterManager.setOnClusterItemClickListener {
                    onMarkerClick?.invoke(it.markerModel)
                    false
                }
                // At maximum zoom a cluster cannot split any further, so its representative item
                // is reported as if it had been clicked; below that, one zoom step is animated.
                // Returning true consumes the click either way.
                clusterManager.setOnClusterClickListener {
                    if (map.isMaxZoom()) {
                        // get representative marker from cluster
                        it.getRepresentativeItem()
                            ?.let { representativeItem ->
                                onMarkerClick?.invoke(representativeItem.markerModel)
                            }
                    } else {
                        map.zoomIn()
                    }
                    true
                }
            }

            if (list != null) {
                for (item in list) {
                    // DEFAULT markers take their icon from the check-in status; planned check-ins
                    // still get a marker but are left out of the route line.
                    if (markerType == MarkerType.DEFAULT) {
                        addMarkerIcon(
                            map,
                            context,
                            item.latLng(),
                            item.storeId,
                            CheckinHistoryAdapter.mapsCheckinStatusIcon(item),
                            view,
                            item,
                            markerType
                        )
                        // check in planning should not add line
                        if (item.status != CheckInStatus.PLANNED.type)
                            polyPoints.add(item.latLng())
                    } else if (markerType == MarkerType.NUMBER || markerType == MarkerType.NUMBER_AND_POINT) {
                        // Tracking location points get neither a marker nor a line point here; the
                        // others are numbered by indexOfMarker.
                        if (!item.type.isLocationPoint()) {
                            addMarkerIcon(
                                map,
                                context,
                                item.latLng(),
                                item.storeId,
                                R.drawable.shape_circle_stroke_bg,
                                view,
                                item,
                                markerType,
                                indexOfMarker(markerType, list, item)
                            )
                            polyPoints.add(item.latLng())
                        }
                    } else {
                        // rendering the markers on the map
                        clusterManager.addItem(ClusterItem(item))
                    }
                }
            }

            // For NUMBER_AND_POINT, the points gathered above are not drawn; instead the full
            // list, tracking points included, goes to displayPolyline and displayHeatmap below.
            if ((markerType == MarkerType.DEFAULT || markerType == MarkerType.NUMBER) && polyPoints.isNotEmpty()) {
                addPolyLine(polyPoints, map)
            }

            if (markerType == MarkerType.NUMBER_AND_POINT && !list.isNullOrEmpty()) {
                // add polyline to map
                displayPolyline(list, map)
                // add heat map to map
                displayHeatmap(list, map)
            }
        }

        fun String?.isLocationPoint(): Boolean {
            return this == RouteTrackingMarkerType.LOCATION_TYPE_TRACKING.type
        }

        /**
         * Compares the current zoom with the map's maximum; on a null map both sides are null, so
         * this returns true.
         */
        fun GoogleMap?.isMaxZoom(): Boolean {
            return ((this?.cameraPosition)?.zoom == this?.maxZoomLevel)
        }

        /**
         * The Glide load runs asynchronously, so markers appear in callback order rather than list
         * order; success and failure both add a marker, and on failure the bitmap is rendered with
         * no image.
         */
        fun addMarkerIcon(
            map: GoogleMap?,
            context: Context,
            latlng: LatLng,
            markerId: String?,
            resId: Int,
            view: View,
            markerModel: MarkerModel,
            markerType: MarkerType,
            number: Int? = null
        ) {
            Glide.with(context)
                .asBitmap()
                .load(resId)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        val markerBitmap = generateMarkerBitmap(resource, view, markerModel, type = markerType, number = number)
                        addMarker(map, latlng, markerId, markerBitmap, markerType, markerModel)
                    }

                    // Nothing to release here: the loaded bitmap is used only while the marker
                    // snapshot is built.
                    override fun onLoadCleared(placeholder: Drawable?) {
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        val markerBitmap = generateMarkerBitmap(null, view, markerModel, type = markerType, number = number)
                        addMarker(map, latlng, markerId, markerBitmap, markerType, markerModel)
                    }
                })
        }

        /**
         * Fills the shared view for one item, lays it out at its natural size and returns a
         * snapshot. The badge text is set whenever a count is given, but the badge is shown only
         * for counts above 1: 3 shows "3", while 0 or 1 stay hidden.
         */
        fun generateMarkerBitmap(
            resource: Bitmap?,
            view: View,
            item: MarkerModel,
            badgeCount: Int? = 0,
            type: MarkerType? = null,
            number: Int? = null
        ): Bitmap {
            view.findViewById<ImageView>(R.id.iv_photo)?.setImageBitmap(resource)
            view.findViewById<ImageView>(R.id.iv_photo)?.let { iconView ->
                if (iconView is CircleImageView) {
                    val color = borderColor(view.context, item)
                    iconView.borderColor = color
                    view.findViewById<ImageView>(R.id.iv_anchor)?.setColorFilter(color)
                    // show avatar
                    val userAvatar = item.userAvatarName
                    // With no loaded bitmap, the avatar's name and colour fill the circle; the
                    // name label is shown only in that no-bitmap case.
                    if (resource == null && userAvatar != null) {
                        view.findViewById<AutofitTextView>(R.id.tv_user_name)?.text = userAvatar.getName()
                        AuditHelper.parseColor(userAvatar.getColor())?.let {
                            iconView.setImageDrawable(ColorDrawable(it.toInt()))
                        }
                    }
                    view.findViewById<AutofitTextView>(R.id.tv_user_name)?.isVisible = (resource == null)
                }
            }

            view.findViewById<TextView>(R.id.tv_badge)?.let {
                badgeCount?.let { count -> it.text = count.toString() }
                it.isVisible = ((badgeCount ?: 0) > 1)
            }

            // load photo for marker
            if (type == MarkerType.PHOTO) {
                val isNoImage = (resource == null)
                view.findViewById<FrameLayout>(R.id.fl_no_image)?.isVisible = isNoImage
                view.findViewById<LinearLayout>(R.id.ll_photo_frame)?.isVisible = !isNoImage
                setMarkerColor(item.color(), view)
            }

            // number marker
            if (type == MarkerType.NUMBER || type == MarkerType.NUMBER_AND_POINT) {
                number?.let {
                    view.findViewById<TextView>(R.id.tv_number)?.text = it.toString()
                }
            }

            // The view is never attached to a window, so it must be measured and laid out by hand;
            // without this its size stays 0 and Bitmap.createBitmap would throw on the zero width
            // or height.
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
            return getBitmapFromView(view)
        }

        /**
         * A null colour clears every tint so the layout's own colours show; otherwise the same
         * colour goes to the background tint, the anchor and the no-image icon.
         */
        private fun setMarkerColor(color: Int?, view: View?) {
            if (color == null) {
                view?.findViewById<FrameLayout>(R.id.fl_photo_background)?.backgroundTintList = null
                view?.findViewById<ImageView>(R.id.iv_anchor)?.colorFilter = null
                view?.findViewById<ImageView>(R.id.iv_no_image)?.colorFilter = null
            } else {
                val colorState: ColorStateList = ColorStateList.valueOf(color)
                view?.findViewById<FrameLayout>(R.id.fl_photo_background)?.backgroundTintList = colorState
                view?.findViewById<ImageView>(R.id.iv_anchor)?.setColorFilter(color)
                view?.findViewById<ImageView>(R.id.iv_no_image)?.setColorFilter(color)
            }
        }

        /**
         * Draws the laid-out view into a new ARGB_8888 bitmap of the view's current size, so the
         * view must already be laid out.
         */
        fun getBitmapFromView(view: View): Bitmap {
            val returnedBitmap: Bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)
            val canvas = Canvas(returnedBitmap)
            canvas.drawColor(Color.WHITE, PorterDuff.Mode.SRC_IN)
            view.draw(canvas)
            return returnedBitmap
        }

        /**
         * Uses the default pin when no bitmap is given. USER markers anchor at the bitmap's
         * bottom-left corner, and the DEFAULT and number types get a title and an address snippet.
         * The marker's tag carries markerId, which addMarkers passes from item.storeId.
         */
        fun addMarker(
            map: GoogleMap?,
            latlng: LatLng,
            markerId: String?,
            resource: Bitmap?,
            markerType: MarkerType,
            markerModel: MarkerModel,
        ) {
            val marker = MarkerOptions()
                .position(latlng)
                .icon(resource?.let {
                    BitmapDescriptorFactory.fromBitmap(it)
                } ?: BitmapDescriptorFactory.defaultMarker())
            if (markerType == MarkerType.USER) {
                marker.anchor(0.0f, 1.0f)
            }
            if (markerType == MarkerType.DEFAULT || markerType == MarkerType.NUMBER || markerType == MarkerType.NUMBER_AND_POINT) {
                marker.title(markerTitle(markerModel))
                marker.snippet(markerModel.address)
                if (markerType == MarkerType.NUMBER) {
                    marker.infoWindowAnchor(0.5f, 1.0f)
                }
            }
            map?.addMarker(marker)?.tag = markerId
        }

        /**
         * Task-type markers are titled with the survey name and every other type with the store
         * name.
         */
        fun markerTitle(markerModel: MarkerModel): String? {
            return if (markerModel.type.isTaskMarker())
                markerModel.surveyName
            else
                markerModel.storeName
        }

        fun String?.isTaskMarker(): Boolean {
            return this == RouteTrackingMarkerType.LOCATION_TYPE_TASK.type
        }

        /**
         * Fits the camera to all markers with 60dp padding. At least one marker is required,
         * because LatLngBounds.Builder.build throws when no point was included, and moving to
         * bounds with padding needs a map that has been laid out.
         */
        fun zoomCamera(map: GoogleMap?, markers: List<MarkerModel>?, resource: Resources) {
            if (map != null) {
                val builder = LatLngBounds.Builder()
                markers?.forEach {
                    builder.include(it.latLng())
                }
                val bounds = builder.build()
                val cu = CameraUpdateFactory.newLatLngBounds(bounds, KotlinHelper.dp2px(60f, resource).toInt())
                map.moveCamera(cu)
            }
        }

        /**
         * Jumps with no animation; animateCamera below is the animated version, and both default
         * to zoom 15 and ignore a null map.
         */
        fun moveCamera(map: GoogleMap?, location: LatLng, zoom: Float = 15f) {
            if (map != null) {
                val cu = CameraUpdateFactory.newLatLngZoom(location, zoom)
                map.moveCamera(cu)
            }
        }

        fun animateCamera(map: GoogleMap?, location: LatLng, zoom: Float = 15f) {
            if (map != null) {
                val cu = CameraUpdateFactory.newLatLngZoom(location, zoom)
                map.animateCamera(cu)
            }
        }

        /**
         * Adds a non-clickable line through the points in order and styles it; a null colour gives
         * the default route colour.
         */
        fun addPolyLine(polyPoints: List<LatLng>, map: GoogleMap?, color: Int? = null) {
            val polyline: Polyline? = map?.addPolyline(
                PolylineOptions()
                    .clickable(false)
                    .addAll(polyPoints)
            )?.apply {
                stylePolyline(this, color)
            }
        }

        /**
         * Round caps and joints keep sharp corners from showing at turns; the width is 5 px, not
         * dp.
         */
        fun stylePolyline(polyline: Polyline, color: Int?) {
            polyline.apply {
                startCap = RoundCap()
                endCap = RoundCap()
                width = 5f
                this.color = color ?: Color.parseColor("#f0661a")
                jointType = JointType.ROUND
            }
        }

        /**
         * The non-empty check matters because the heatmap builder rejects an empty data set; the
         * overlay goes on top of any added before.
         */
        fun displayHeatmap(list: List<MarkerModel>?, map: GoogleMap?) {
            val polyPoints: MutableList<LatLng> = mutableListOf()
            list?.forEach {
                polyPoints.add(it.latLng())
            }
            if (polyPoints.isNotEmpty()) {
                val provider = HeatmapTileProvider.Builder()
                    .data(polyPoints)
                    .build()
                map?.addTileOverlay(TileOverlayOptions().tileProvider(provider))
            }
        }

        /**
         * Connects every item in list order, tracking points included; there is no empty check, so
         * the list's emptiness is left to the caller.
         */
        fun displayPolyline(list: List<MarkerModel>?, map: GoogleMap?) {
            val polyPoints: MutableList<LatLng> = mutableListOf()
            list?.forEach {
                polyPoints.add(it.latLng())
            }
            addPolyLine(polyPoints, map)
        }

        /**
         * Returns a 1-based label. For NUMBER_AND_POINT, tracking points are dropped first, so in
         * [A, P, B] with P a tracking point, B gets 2; for NUMBER, the raw position counts and B
         * would get 3. indexOf matches by equals, so equal items share the first match's number,
         * and an item not found gets 0.
         */
        fun indexOfMarker(markerType: MarkerType, list: List<MarkerModel>, item: MarkerModel): Int {
            val index = if (markerType == MarkerType.NUMBER_AND_POINT) {
                val subList = list
                    .takeIf {
                        it.isNotEmpty()
                    }
                    ?.filterNot {
                        it.type.isLocationPoint()
                    }
                subList?.indexOf(item) ?: -1
            } else {
                list.indexOf(item)
            }
            return index + 1
        }

        /**
         * Green while the item is checking in, red otherwise; the result is used both for the
         * photo border and for the anchor tint.
         */
        fun borderColor(context: Context, item: MarkerModel): Int {
            return context.resources.getColor(
                if (item.isCheckingIn())
                    R.color.colorGreenCircle
                else
                    R.color.colerRedCircle)
        }

        /**
         * Applies an empty style array, which sets the map's style again while leaving its default
         * look.
         */
        fun avoidMapsIsBlankWhenResuming(map: GoogleMap?) {
            map?.setMapStyle(MapStyleOptions("[]"))
        }

        /**
         * Animates a single zoom-in step; the cluster click handler calls this below maximum zoom.
         */
        fun GoogleMap?.zoomIn() {
            this?.animateCamera(CameraUpdateFactory.zoomIn())
        }

        /**
         * Moves to the company position saved in preferences at the default zoom; unlike
         * moveCameraToCurrentLocation, only blank values are skipped here.
         */
        fun zoomToCompanyLocationSetting(map: GoogleMap?) {
            val currentLatitude = AppHelper.sp.getString("company_latitude", "")
            val currentLongitude = AppHelper.sp.getString("company_longitude", "")

            if (!currentLatitude.isNullOrBlank() && !currentLongitude.isNullOrBlank()) {
                moveCamera(
                    map,
                    LatLng(currentLatitude.toDoubleOrNull() ?: 0.0, currentLongitude.toDoubleOrNull() ?: 0.0)
                )
            }
        }
    }
}
