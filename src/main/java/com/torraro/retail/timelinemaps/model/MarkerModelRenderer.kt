/*
 * Draws Google Map marker icons for clustered and single items, building every icon with
 * BaseMapsFragment.generateMarkerBitmap. An item with an image URL has that image fetched with
 * Glide and passed into the bitmap builder. Without a URL, or when the load fails, the item gets a
 * default avatar instead. Each result comes back through a callback that sets the marker's icon.
 * Clusters take their image from a representative item and show their size as the badge count, and
 * USER markers are anchored at their bottom-left corner.
 */
package com.torraro.retail.timelinemaps.model

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import com.torraro.retail.enums.MarkerType
import com.torraro.retail.fragment.record.BaseMapsFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.gson.Gson
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import timber.log.Timber

class MarkerModelRenderer(
    private val context: Context,
    private val googleMap: GoogleMap,
    clusterManager: ClusterManager<ClusterItem>,
    val markerType: MarkerType,
    val view: View
) : DefaultClusterRenderer<ClusterItem>(context, googleMap, clusterManager) {

    override fun onClusterUpdated(cluster: Cluster<ClusterItem>, marker: Marker) {
        clusterUpdate(cluster, marker)
    }

    override fun onClusterRendered(cluster: Cluster<ClusterItem>, marker: Marker) {
        clusterUpdate(cluster, marker)
    }

    /**
     * Shared by onClusterRendered and onClusterUpdated, so a cluster's icon is only set once the
     * callback runs. A cluster of 5 items draws badge 5 on the representative's image, and a
     * cluster with no items gets no icon.
     */
    fun clusterUpdate(cluster: Cluster<ClusterItem>, marker: Marker) {
        moveCornorAnchorToPoint(marker = marker)
        cluster.getRepresentativeItem()?.let { model ->
            loadBitmapURL(model.markerModel, cluster.size) {
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(it))
            }
        }
    }

    /**
     * Left empty, so the superclass's pre-render icon setup is not applied and icons are set after
     * rendering instead.
     */
    override fun onBeforeClusterItemRendered(item: ClusterItem, markerOptions: MarkerOptions) {
    }

    override fun onBeforeClusterRendered(cluster: Cluster<ClusterItem?>, markerOptions: MarkerOptions) {
    }

    override fun onClusterItemRendered(item: ClusterItem, marker: Marker) {
        moveCornorAnchorToPoint(marker = marker)
        // An imageless icon is set right away so the marker shows something while the Glide load
        // runs; the callback then replaces it.
        marker.setIcon(BitmapDescriptorFactory.fromBitmap(BaseMapsFragment.generateMarkerBitmap(null, view, item.markerModel, type = markerType)))
        loadBitmapURL(item.markerModel) {
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(it))
        }
    }

    override fun onClusterItemUpdated(item: ClusterItem, marker: Marker) {
        moveCornorAnchorToPoint(marker = marker)
        marker.setIcon(BitmapDescriptorFactory.fromBitmap(BaseMapsFragment.generateMarkerBitmap(null, view, item.markerModel, type = markerType)))
        loadBitmapURL(item.markerModel) {
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(it))
        }
    }

    /**
     * Anchor (0, 1) puts the icon's bottom-left corner on the map position. Either argument may be
     * null, and only the non-null one is changed; other marker types keep the default anchor.
     */
    fun moveCornorAnchorToPoint(options: MarkerOptions? = null, marker: Marker? = null) {
        if (markerType == MarkerType.USER) {
            options?.anchor(0.0f, 1.0f)
            marker?.setAnchor(0f, 1.0f)
        }
    }

    /**
     * method to load bitmap from url
     *
     */
    fun loadBitmapURL(item: MarkerModel, number: Int? = 0, callback: (Bitmap) -> Unit) {
        // A null or blank URL skips the network load entirely, and number defaults to 0 when
        // omitted.
        if (item.url.isNullOrBlank()) {
            showDefaultAvatar(item, number) { callback(it) }
        } else {
            val target = object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    val bitmap = BaseMapsFragment.generateMarkerBitmap(
                        resource,
                        view,
                        item,
                        badgeCount = number,
                        type = markerType
                    )
                    callback.invoke(bitmap)
                }

                override fun onLoadCleared(placeholder: Drawable?) {}
                // Falls back to the same default avatar as a blank URL, so the callback still runs
                // once.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    showDefaultAvatar(item, number) {
                        callback.invoke(it)
                    }
                }
            }
            // The image is decoded at 200x200, center-cropped and then corner-rounded before being
            // passed to generateMarkerBitmap.
            Glide.with(context)
                .asBitmap()
                .load(item.url)
                .apply(RequestOptions.overrideOf(200, 200))
                .transform(CenterCrop(), RoundedCorners(20)) // Rounded corners with 20 radius
                .into(target)
        }
    }

    /**
     * Passing null as the image makes generateMarkerBitmap draw its default, and the callback is
     * invoked synchronously.
     */
    fun showDefaultAvatar(item: MarkerModel, integer: Int?, callback: (Bitmap) -> Unit) {
        val bitmap = BaseMapsFragment.generateMarkerBitmap(
            null, view, item, integer, markerType
        )
        callback.invoke(bitmap)
    }

    companion object {
        /**
         * Prefers the first item with a non-blank URL and otherwise takes the first item, so items
         * [A without URL, B with URL] yield B. It returns null for a null or empty cluster.
         */
        fun Cluster<ClusterItem>?.getRepresentativeItem(): ClusterItem? {
            val bestMatch = this?.items?.firstOrNull { it.markerModel.url.isNullOrBlank().not() }
            // Logs only when an item with a URL was found.
            bestMatch?.let { Timber.d("REPRESENTATIVE ==> ${Gson().toJson(it)}") }
            return bestMatch ?: this?.items?.firstOrNull()
        }
    }
}
