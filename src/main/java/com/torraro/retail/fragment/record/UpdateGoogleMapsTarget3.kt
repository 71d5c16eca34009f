/*
 * Receives the result of a Glide bitmap load for one map marker's avatar and, whether the load
 * succeeds or fails, adds that marker to the map and then moves the camera. On success the bitmap
 * is first put into the marker view's iconMarker image; on failure the view keeps whatever image
 * it already had. countNum and curLocation are Ref holders, so the values read are those current
 * when the callback runs, not when this target was built.
 */
package com.torraro.retail.fragment.record

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import com.torraro.retail.R
import com.torraro.retail.models.Timeline.DataModel
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import de.hdodenhof.circleimageview.CircleImageView
import kotlin.jvm.internal.Ref

class UpdateGoogleMapsTarget3(
    private val customMarkerView: View,
    private val item: DataModel,
    private val storeLocation: LatLng,
    private val index: Int,
    private val builder: LatLngBounds.Builder,
    private val isTeamTab: Boolean,
    private val googleMap: GoogleMap,
    private val context: Context,
    private val data: List<DataModel>,
    private val countNum: Ref.IntRef,
    private val curLocation: Ref.ObjectRef<*>,
) : CustomTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        val icon = customMarkerView.findViewById<CircleImageView>(R.id.iconMarker)
        icon?.setImageBitmap(resource)
        TimelineFragment.addAvatarMarker(customMarkerView, item, storeLocation, index, builder, isTeamTab, googleMap, context, data)
        // Called after addAvatarMarker so anything that call does to builder is in place before
        // the camera moves; curLocation must hold a LatLng or null, or the cast throws.
        TimelineFragment.moveOrUpdateCameraToShowAllMarker(
            countNum.element,
            builder,
            curLocation.element as LatLng?,
            context,
            googleMap
        )
    }

    override fun onLoadCleared(placeholder: Drawable?) {
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
        // Handle the case when loading fails
        TimelineFragment.addAvatarMarker(customMarkerView, item, storeLocation, index, builder, isTeamTab, googleMap, context, data)
        TimelineFragment.moveOrUpdateCameraToShowAllMarker(
            countNum.element,
            builder,
            curLocation.element as LatLng?,
            context,
            googleMap
        )
    }
}
