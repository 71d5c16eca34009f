/*
 * Builds the custom window shown for a tapped map marker, filling a layout with the marker's title
 * and snippet.
 */
package com.torraro.retail.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.torraro.retail.R
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker

class TeamInfoWindowForMap(private val context: Context) : GoogleMap.InfoWindowAdapter {

    override fun getInfoWindow(marker: Marker): View? {
        // Returning a view here makes the map use it as the whole window, so getInfoContents is
        // not consulted.
        return generateInfoWindow(marker)
    }

    override fun getInfoContents(marker: Marker): View? {
        return generateInfoWindow(marker)
    }

    private fun generateInfoWindow(marker: Marker?): View {
        val v = LayoutInflater.from(context).inflate(R.layout.item_info_window_map, null)
        v.findViewById<TextView>(R.id.tv_title).text = marker?.title
        v.findViewById<TextView>(R.id.tv_snippet).text = marker?.snippet
        return v
    }
}
