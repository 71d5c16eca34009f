/*
 * Gives timeline fragments shared helpers built on a TimelineAdapter that each subclass provides.
 * The helpers refresh one row on the UI thread, merge a load-more response into the matching
 * timeline entry, and move a map to the company location stored in preferences. startLoadingData
 * does nothing here.
 */
package com.torraro.retail.fragment.record

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torraro.retail.R
import com.torraro.retail.base.fragment.LazyFragment
import com.torraro.retail.base.recycle.ItemChangeAble
import com.torraro.retail.fragment.record.adapter.TimelineAdapter
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.models.Timeline.DataModel
import com.torraro.retail.utils.LanguageHelper
import com.torraro.retail.utils.TimelineUtils
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng

abstract class BaseTimelineFragment : LazyFragment(){
    abstract val timelineAdapter: TimelineAdapter

    override fun startLoadingData(){ }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun notifyItemChanged(item: ItemChangeAble){
        activity?.runOnUiThread {
            // The item is looked up in originalData. When originalData is null, no row is
            // notified.
            val idx = timelineAdapter.originalData?.indexOf(item)
            idx?.let { timelineAdapter.notifyItemChanged(it) }
        }
    }

    fun updateLoadMoreData(response: Pair<Any?, List<DataModel>?>?){
        // Stops the pull-to-refresh spinner even when the response is null or empty.
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeContainer)?.let { it.isRefreshing = false }
        // Only the first DataModel of the response is used. It is matched by timeline_id to an
        // entry already in the adapter, and nothing changes if no entry matches.
        val responseData = response?.second?.firstOrNull()
        responseData?.let { itemResponse ->
            val oldData = timelineAdapter.originalData?.firstOrNull { it is DataModel && it.timeline_id == itemResponse.timeline_id } as? DataModel
            oldData?.let { oldItem ->
                oldItem.responses = itemResponse.responses
                oldItem.loadMore = itemResponse.loadMore
                // Marks the entry as already loaded and shown in detail before its row is
                // refreshed.
                oldItem.setAlreadyLoadMore(true)
                oldItem.setShowDetail(true)
                // A translated entry is translated again with the current language key, and its
                // row is refreshed in the completion callback. When there is no key, the row is
                // not refreshed.
                if(oldItem.isTranslate){
                    LanguageHelper.translateLanguage?.key?.let {
                        TimelineUtils.translateModel(oldItem, it) {
                            notifyItemChanged(oldItem)
                        }
                    }
                }else {
                    notifyItemChanged(oldItem)
                }
            }
        }
    }

    fun zoomToCompanyLocationSetting(gm: GoogleMap?) {
        val companyLat = AppHelper.sp.getString("company_latitude", "")
        val companyLon = AppHelper.sp.getString("company_longitude", "")
        // With no stored company location, the camera is left where it is.
        if (companyLat.isNullOrBlank() || companyLon.isNullOrBlank()) {
            return
        }
        // Both strings are non-blank here, but a value that cannot be parsed falls back to 0.0.
        val latLng = LatLng(companyLat.toDoubleOrNull() ?: 0.0, companyLon.toDoubleOrNull() ?: 0.0)
        BaseMapsFragment.moveCamera(gm, latLng)
    }
}
