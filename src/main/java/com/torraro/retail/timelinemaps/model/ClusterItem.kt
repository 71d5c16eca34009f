/*
 * Wraps a MarkerModel for the maps-utils clusterer, which reads each item's position, title and
 * snippet from the wrapped model.
 */
package com.torraro.retail.timelinemaps.model

import com.google.android.gms.maps.model.LatLng

class ClusterItem(
    private val item: MarkerModel
) : com.google.maps.android.clustering.ClusterItem {

    val markerModel: MarkerModel get() = this.item

    override fun getPosition(): LatLng {
        return item.latLng()
    }

    override fun getTitle(): String {
        // A null name or address becomes an empty string, matching the non-null return type.
        return item.storeName.orEmpty()
    }

    override fun getSnippet(): String {
        return item.address.orEmpty()
    }

    override fun getZIndex(): Float {
        return 0f
    }

}
