/*
 * Shows a schedule list with three row kinds: headers, placeholder rows for items with a blank
 * title, and normal schedule rows. getItemViewType sorts each ScheduleModel into a LayoutType
 * code, and onCreateViewHolder turns that code into a layout. onBindViewHolder fills whichever
 * views that layout contains, and it shows a modify label when the item carries a linked record.
 * Taps on any row forward the model to the optional itemClick callback.
 */
package com.torraro.retail.calendar.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.R
import com.torraro.retail.calendar.model.ScheduleModel
import com.torraro.retail.extension.setOnclickSingle
import com.torraro.retail.utils.AuditHelper

class SchedulesMonthAdapter(
    private val sources: List<Any>,
    val itemClick: ((ScheduleModel) -> Unit)?
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        /**
         * Header (-1) maps to the holder layout and NoDataLayout (1) to the empty layout;
         * NormalLayout (0) and any other value get the schedule row.
         */
        val layout = when (viewType) {
            -1 -> R.layout.item_holder_schedule
            1 -> R.layout.item_schedule_nodata
            else -> R.layout.item_calendar_schedule
        }
        val view = LayoutInflater.from(parent.context).inflate(
            layout,
            parent,
            false
        )
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return sources.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val model = sources[position] as ScheduleModel
        if (model.isHeader) {
            holder.itemView.findViewById<TextView>(R.id.tv_user_name)?.text = model.description1
        } else {
            // In non-header rows, title fills the duration text and description1 fills the title
            // text. The ?. calls skip any view that the inflated layout does not contain.
            holder.itemView.findViewById<TextView>(R.id.tv_duration)?.text = model.title
            holder.itemView.findViewById<TextView>(R.id.tv_title)?.text = model.description1
            AuditHelper.parseColor(model.color)?.let {
                holder.itemView.findViewById<ImageView>(R.id.iv_dot)?.setColorFilter(it)
            } ?: holder.itemView.findViewById<ImageView>(R.id.iv_dot)?.clearColorFilter()
        }
        // This also runs for header and no-data rows, but it only has an effect where the layout
        // includes tv_modify.
        holder.itemView.findViewById<TextView>(R.id.tv_modify)?.visibility = if(isShowModify(model)){
            View.VISIBLE
        }else{
            View.GONE
        }
        // Headers and no-data rows also forward their model; when itemClick is null, the tap does
        // nothing.
        holder.itemView.setOnclickSingle {
            if (itemClick != null) {
                itemClick.invoke(model)
            }

        }
    }

    override fun getItemViewType(position: Int): Int {
        // isHeader is tested first, so a header with a blank title still gets -1. A non-header
        // with a title of " " gets 1.
        return when {
            (sources[position] as ScheduleModel).isHeader -> LayoutType.Header
            (sources[position] as ScheduleModel).title.isNullOrBlank() -> LayoutType.NoDataLayout
            else -> 0
        }
    }

    /**
     * Returns true when at least one of attendanceRequest, meetingModel or visitPlanningData is
     * set; if all three are null, tv_modify is hidden.
     */
    fun isShowModify(item: ScheduleModel): Boolean {
        return (item.attendanceRequest != null || item.meetingModel != null || item.visitPlanningData != null)
    }

    companion object {
        object LayoutType {
            const val NormalLayout = 0
            const val NoDataLayout = 1
            const val Header = -1
        }
    }
}
