/*
 * Shows a flat list of ScheduleModel items in a RecyclerView, where header items use row_header to
 * show a user name and the rest use item_schedule. getItemViewType returns -1 for headers and 0
 * otherwise, and onCreateViewHolder uses that value to pick the layout. onBindViewHolder then
 * fills the matching fields and forwards taps on non-header items to itemClick.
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

/**
 * The list is used as given, not copied, so changes to it appear only after the adapter is
 * notified.
 */
class SchedulesWeekAdapter( private val sources: MutableList<ScheduleModel>,
                            val itemClick: ((ScheduleModel) -> Unit)?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    class ViewHolder(view: View) : RecyclerView.ViewHolder( view)

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        /**
         * -1 is the header type returned by getItemViewType.
         */
        val view = LayoutInflater.from(parent.context).inflate( if (i == -1)  R.layout.row_header else  R.layout.item_schedule, parent, false)
        return  ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return sources.count()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, index: Int) {
        val item = sources[index]
        if (item.isHeader) {
            holder.itemView.findViewById<TextView>(R.id.tv_user_name)?.text = item.description1
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_duration)?.text = item.title
            holder.itemView.findViewById<TextView>(R.id.tv_title)?.text = item.description1
            holder.itemView.findViewById<TextView>(R.id.tv_description)?.text = item.description2
            // Shown only when description2 is non-null and contains non-whitespace text; for
            // example, "  " hides it.
            holder.itemView.findViewById<TextView>(R.id.tv_description)?.visibility = if (item.description2 != null && !item.description2?.isBlank()!!) View.VISIBLE else  View.GONE

            // The filter is cleared when the color does not parse, so a recycled dot does not keep
            // the previous item's tint.
            AuditHelper.parseColor(item.color)?.let {
                holder.itemView.findViewById<ImageView>(R.id.iv_dot)?.setColorFilter(it)
            } ?: holder.itemView.findViewById<ImageView>(R.id.iv_dot)?.clearColorFilter()
            holder.itemView.findViewById<View?>(R.id.tv_modify)?.visibility = if (isShowModify(item)) View.VISIBLE else View.GONE
            // Header rows get no click handler in this method.
            holder.itemView.setOnclickSingle {
                itemClick?.invoke(item)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        val model = sources[position]
        return if (model.isHeader) -1 else 0
    }

    /**
     * True when any one of the three linked records is present.
     */
    fun isShowModify (item: ScheduleModel): Boolean {
        return item.attendanceRequest != null || item.meetingModel != null || item.visitPlanningData != null
    }

    companion object
}
