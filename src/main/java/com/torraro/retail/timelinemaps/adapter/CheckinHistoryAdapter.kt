/*
 * Shows check-in markers as a vertical timeline, each row with a status icon, store name, address,
 * optional visit duration and connector lines above and below. onBindViewHolder asks three helpers
 * which lines and labels to show, based on the row position and where planned markers sit in the
 * list.
 */
package com.torraro.retail.timelinemaps.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.R
import com.torraro.retail.enums.CheckInStatus
import com.torraro.retail.timelinemaps.model.MarkerModel
import com.torraro.retail.view.setOnSingleClickListener
import com.bumptech.glide.Glide

class CheckinHistoryAdapter(private var sources: List<MarkerModel>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_checkin_history, parent, false)
        )

    override fun getItemCount(): Int = sources.size
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = sources[position]

        Glide.with(holder.itemView.context)
            .load(mapsCheckinStatusIcon(item))
            .into(holder.itemView.findViewById<ImageView>(R.id.iv_photo))
        holder.itemView.findViewById<TextView>(R.id.tv_store_name)?.text = item.storeName
        holder.itemView.findViewById<TextView>(R.id.tv_address)?.text = item.address

        // INVISIBLE rather than GONE keeps the line's space, so rows stay aligned.
        holder.itemView.findViewById<FrameLayout>(R.id.top_line)?.visibility =
            if (isHideTopLine(position, item)) View.INVISIBLE else View.VISIBLE

        holder.itemView.findViewById<FrameLayout>(R.id.bottom_line)?.visibility =
            if (isHideBottomLine(position, item)) View.INVISIBLE else View.VISIBLE

        holder.itemView.findViewById<TextView>(R.id.tv_planned)?.visibility =
            if (isShowPlanned(position)) View.VISIBLE else View.GONE

        // A non-blank visitedTime such as "15m" shows as "(15m)"; blank or null hides the label.
        holder.itemView.findViewById<TextView>(R.id.tv_duration)?.text =
            if (item.visitedTime.isNullOrBlank()) "" else "(${item.visitedTime})"

        holder.itemView.findViewById<TextView>(R.id.tv_duration)?.visibility =
            if (item.visitedTime.isNullOrBlank()) View.GONE else View.VISIBLE
        holder.itemView.setOnSingleClickListener {
            // No action on click
        }
    }

    /**
     * Hidden on the first row and on every planned row, so planned markers never connect to the
     * row above.
     */
    fun isHideTopLine(position: Int, item: MarkerModel): Boolean {
        return if (position == 0) {
            // first item
            true
        } else if (item.status == CheckInStatus.PLANNED.type) {
            // planned must be along
            true
        } else {
            false
        }
    }

    fun isHideBottomLine(position: Int, item: MarkerModel): Boolean {
        // Last non-planned marker; null when the list is empty or every marker is planned.
        val lastVisitedItem = sources.findLast {
            it.status != CheckInStatus.PLANNED.type
        }

        // indexOf returns the first equal element, so duplicate markers can match an earlier row.
        // Example: [checked, checked, planned] shows the bottom line only on row 0.
        return if (lastVisitedItem != null && sources.indexOf(lastVisitedItem) == position) {
            // last visited must be along
            true
        } else if (item.status == CheckInStatus.PLANNED.type) {
            // planned must be along
            true
        } else {
            false
        }
    }

    fun isShowPlanned(position: Int): Boolean {
        // first planned item
        val plannedItem = sources.find {
            it.status == CheckInStatus.PLANNED.type
        }

        return if (plannedItem != null && sources.indexOf(plannedItem) == position) {
            true
        } else {
            false
        }
    }

    companion object {
        /**
         * Any status other than planned or checked-out, null included, falls back to the checked
         * icon.
         */
        fun mapsCheckinStatusIcon(item: MarkerModel): Int = when (item.status) {
            CheckInStatus.PLANNED.type -> R.drawable.ic_marker_planned
            CheckInStatus.CHECKED_OUT.type -> R.drawable.ic_marker_check_out
            else -> R.drawable.ic_marker_checked
        }
    }
}
