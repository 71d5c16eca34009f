/*
 * Binds one store-routing row in the timeline list and opens a map dialog for it. bindData builds
 * a label whose store-name part links to that store's timeline, and sets check-in icon visibility
 * from TimelineTabFragment.dateIndicator and the model's selected date. Tapping the route-setting
 * row calls showMapRouteSettingDialog. That method shows a full-screen dialog and drives the
 * embedded map's lifecycle by hand. Once the map is ready, it marks the store and frames it with
 * the last saved device position.
 */
package com.torraro.retail.fragment.record.holder

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.pm.PackageManager
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.torraro.retail.R
import com.torraro.retail.activities.MainActivity
import com.torraro.retail.extension.getDp
import com.torraro.retail.fragment.record.TimelineTabFragment
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.models.Timeline.DataModel
import com.torraro.retail.models.TimelineType
import com.torraro.retail.utils.KotlinHelper
import com.torraro.retail.utils.PermissionUtil
import com.torraro.retail.utils.TimelineUtils
import com.torraro.retail.view.CustomMapView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions

class TimelineRoutingHolder(itemView: View) : BaseTimeLineViewHolder(itemView) {

    private var context: Context = itemView.context

    fun bindData(dataModel: DataModel) {
        // A literal "null" string is treated like a missing value, so the label and address never
        // show the word null, and name!! below cannot fail.
        if (dataModel.name == null || dataModel.name == "null") {
            dataModel.name = ""
        }
        if (dataModel.address == null || dataModel.address == "null") {
            dataModel.address = ""
        }
        // position is the holder's zero-based adapter position, so the first of 5 route entries
        // reads (1/5).
        val setting = "(" + (position + 1) + "/" + dataModel.totalRouteSetting + ")"
        val setToCurrentStore = SpannableString(
            Html.fromHtml(
                "${
                    context.resources.getString(R.string.str_set_to_current_store)
                } <b> @${dataModel.name}</b> $setting"
            )
        )
        // dateIndicator is read when the link is tapped, not when the row is bound.
        val clickSetToStoreClickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                MainActivity.showTimelineActivity(
                    dataModel,
                    TimelineTabFragment.dateIndicator,
                    TimelineType.TIMELINE_BY_STORE,
                    context,
                    false
                )
            }

            // Draws the link in the blue_link colour without the default underline.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = context.resources.getColor(R.color.blue_link)
                ds.isUnderlineText = false
            }
        }
        // The span starts right after the string resource's text and runs for the name's length
        // plus two characters. With a 10-character string and the name Shop, that is offsets 10 to
        // 16. If that range falls outside the rendered text, setSpan throws and the catch leaves
        // the label without a link.
        try {
            setToCurrentStore.setSpan(
                clickSetToStoreClickableSpan,
                context.resources.getString(R.string.str_set_to_current_store).length,
                context.resources.getString(R.string.str_set_to_current_store).length + dataModel.name!!.length + 2,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

        } catch (e: Exception) {
        }
        // Without LinkMovementMethod, the TextView does not pass taps on to the ClickableSpan.
        itemView.findViewById<TextView>(R.id.tv_user_store_address).movementMethod =
            LinkMovementMethod.getInstance()
        itemView.findViewById<TextView>(R.id.tv_user_store_address)
            .setText(setToCurrentStore, TextView.BufferType.SPANNABLE)
        // The safe call leaves layouts without this view untouched.
        itemView.findViewById<TextView>(R.id.tv_not_yet_visited)?.visibility =
            if (KotlinHelper.enableNotYetVisited(dataModel.notVisited)) View.VISIBLE else View.GONE

        itemView.findViewById<LinearLayout>(R.id.ll_route_setting).setOnClickListener {
            showMapRouteSettingDialog(dataModel)
        }
        itemView.findViewById<TextView>(R.id.tv_address).text = dataModel.address

        //check in visibility
        if (TimelineTabFragment.dateIndicator == 0) {
            // Check-in is offered only when dateIndicator is 0; a tap opens record creation in
            // MainActivity for this model.
            itemView.findViewById<ImageView>(R.id.iv_check_in_icon).visibility = View.VISIBLE
            itemView.findViewById<ImageView>(R.id.iv_check_in_icon).setOnClickListener {
                (context as MainActivity).createCreateRecordFragment(dataModel)
            }
        } else {
            itemView.findViewById<ImageView>(R.id.iv_check_in_icon).visibility = View.GONE
        }

        // This runs after the dateIndicator branch and, for future dates, overrides the visibility
        // set there. Future dates get INVISIBLE, so the icon's space stays reserved.
        val isEnable = !TimelineUtils.isSelectedDateInTheFuture(dataModel.selectedDate)
        if (!isEnable) {
            itemView.findViewById<ImageView>(R.id.iv_check_in_icon).visibility = View.INVISIBLE
        }
    }

    /**
     * Location use inside the map callback is guarded by a runtime permission check that lint does
     * not track.
     */
    @SuppressLint("MissingPermission")
    private fun showMapRouteSettingDialog(model: DataModel) {
        val dialog: AlertDialog.Builder = AlertDialog.Builder(context)
        val view = LayoutInflater.from(context).inflate(R.layout.bottom_sheet_dialog_map, null)
        dialog.setView(view)
        dialog.setCancelable(true)
        val innerDialog = dialog.create()
        innerDialog.window?.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        // The dialog is shown, stretched to full screen, before the map is set up.
        innerDialog.show()

        // If the layout has no map view, the dialog stays open without a map.
        val mapView: CustomMapView = view.findViewById(R.id.map_view) ?: return
        val params: ViewGroup.LayoutParams = mapView.layoutParams
        val screenWidth = context.resources.displayMetrics.widthPixels
        // The map's height is two thirds of the screen width, for example 720 px on a screen 1080
        // px wide.
        params.height = screenWidth * 2 / 3
        // MapView needs its lifecycle forwarded by hand. It is created and resumed here, and the
        // dismiss listener pauses and destroys it along with the dialog.
        mapView.onCreate(null)
        mapView.onResume()
        innerDialog.setOnDismissListener {
            mapView.onPause()
            mapView.onDestroy()
        }

        mapView.getMapAsync { mMap ->
            try {
                // Either fine or coarse location permission enables the my-location layer. With
                // neither, a permission request starts and this dialog gets no marker or camera
                // move.
                if (ContextCompat.checkSelfPermission(
                        context, Manifest.permission.ACCESS_FINE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(
                        context, Manifest.permission.ACCESS_COARSE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    mMap.isMyLocationEnabled = true
                } else {
                    PermissionUtil.checkAccessLocationPermissionGranted(context as MainActivity)
                    return@getMapAsync
                }

                // The device position comes from stored strings that default to "0", so a missing
                // value gives 0.0. A non-numeric value throws NumberFormatException, which the
                // catch below handles.
                val currentLatLng = LatLng(
                    AppHelper.sp.getString(
                        "current_latitude",
                        "0"
                    )!!.toDouble(),
                    AppHelper.sp.getString(
                        "current_longitude",
                        "0"
                    )!!.toDouble())
                val storeLatLng = LatLng(model.latitude.toDouble(), model.longitude.toDouble())
                mMap.addMarker(MarkerOptions().position(storeLatLng).title(model.address))
                val builder = LatLngBounds.Builder()
                builder.include(currentLatLng)
                builder.include(storeLatLng)
                val bounds = builder.build()
                // The bounds include both points, so the camera fits the user and the store with
                // 30 dp padding. This form needs the map already laid out, so the move waits until
                // the map has loaded.
                val cu = CameraUpdateFactory.newLatLngBounds(bounds, getDp(30))
                mMap.setOnMapLoadedCallback { mMap.moveCamera(cu) }
            }  catch (e: Exception) {
                // Any failure here is only logged, and the dialog stays open with whatever the map
                // already shows.
                e.printStackTrace()
            }
        }
    }
}
