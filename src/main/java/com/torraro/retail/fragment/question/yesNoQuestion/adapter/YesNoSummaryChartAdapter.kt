/*
 * Draws summary items as a horizontal bar chart. Each item_yes_no_summary_chart row shows the
 * name, the percent text and a bar whose width scales with the item's percent. onBindViewHolder
 * fills in the text first. initChartView then reads the screen width, converts it to dp, takes 70%
 * of 60% of it as the full bar length and sets the bar's layout width in pixels.
 */
package com.torraro.retail.fragment.question.yesNoQuestion.adapter

import android.content.Context
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.R
import com.torraro.retail.models.YesNo.SummaryItem
import kotlin.math.roundToInt
import org.jetbrains.anko.windowManager

class YesNoSummaryChartAdapter(private var summaryItems: List<Any>):
    RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    inner class SummaryChartHolder(view: View): RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return SummaryChartHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_yes_no_summary_chart, parent, false))
    }

    override fun getItemCount(): Int {
        return summaryItems.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every entry must be a SummaryItem, or this cast throws ClassCastException.
        val item = summaryItems[position] as SummaryItem
        holder.itemView.findViewById<TextView>(R.id.tv_name)?.let { it.text = item.name }
        holder.itemView.findViewById<TextView>(R.id.tv_percent)?.let { it.text = item.getPercentString().toString() }

        // The check always passes for holders made by onCreateViewHolder, since they are all
        // SummaryChartHolder.
        if(holder is SummaryChartHolder){
            initChartView(holder, item)
        }
    }

    private fun initChartView(holder: SummaryChartHolder, item: SummaryItem){
        // Any failure here, such as a missing view_chart, is caught and printed, and the texts
        // already set stay in place.
        try {
            val mDisplayMetrics = DisplayMetrics()
            (holder.itemView.context.windowManager.defaultDisplay)
                .getMetrics(mDisplayMetrics)
            val screenWidth = mDisplayMetrics.widthPixels * 1.0f
            val widthDP = convertPixelsToDp(screenWidth, holder.itemView.context)
            // Full bar width: 70% of a column taking 60% of the screen width (in dp)
            val widthChartTotal = (widthDP * 60.0 / 100 * 70.0 / 100.0).roundToInt()
            val percent = item.getPercent()
            // For example, a 1080 px screen at 480 dpi is 360 dp wide, so the full bar is (360 ×
            // 0.6 × 0.7) = 151.2, rounded to 151 dp. At 50 percent the width is 50 × 151 / 100 × 3
            // = 226.5, rounded to 227 px.
            val widthItem = (percent * widthChartTotal / 100.0 * mDisplayMetrics.density).roundToInt()
            // A width of 0 or less sets the bar's layout width to 0.
            holder.itemView.findViewById<FrameLayout>(R.id.view_chart).layoutParams.width = widthItem.coerceAtLeast(0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun convertPixelsToDp(px: Float, context: Context): Float {
        val resources = context.resources
        val metrics = resources.displayMetrics
        // Divides by densityDpi / 160, the dp scale factor. For example, 480 dpi gives 3, so 1080
        // px become 360 dp.
        return px / (metrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
    }
}
