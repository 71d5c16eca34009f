/*
 * Binds rows of PerformanceTopItem, each showing a paged performance chart. A row without chart
 * data is handed to the getItemData callback so the caller can load it. A row with chart data gets
 * a fresh ViewPager id, and PerformanceHelper then builds the chart.
 */
package com.torraro.retail.fragment.user

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.torraro.retail.R
import com.torraro.retail.helpers.PerformanceHelper
import com.torraro.retail.models.Timeline.PerformanceTopItem

/**
 * Declared as List<Any>, but every element is cast to PerformanceTopItem, so any other element
 * type throws while binding.
 */
class ChartListAdapter(private val sources: List<Any>, private val getItemData: ((PerformanceTopItem) -> Unit)?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_chart_list_item, parent, false))
    }

    override fun getItemCount(): Int = sources.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = sources[position] as PerformanceTopItem
        if (item.chartData == null) {
            getItemData?.let {
                it(item)
            }
        } else {
            val vp = holder.itemView.findViewById<ViewPager>(R.id.vp_chart)
            // Every row inflates the same layout, so each pager gets its own id in place of the
            // shared R.id.vp_chart.
            val viewId = View.generateViewId()
            vp?.run {
                id = viewId
            }
                vp?.let {
                    PerformanceHelper.initPerformanceChart(holder.itemView.findViewById(R.id.ll_performance_chart), it, holder.itemView.findViewById(R.id.chart_indicator), onSwipeAction =  null, item.chartData, item.id, sources as List<PerformanceTopItem>)
                }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
