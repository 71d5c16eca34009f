/*
 * Renders a list of approve/reject buttons, each showing its statusName and optionally a
 * background color parsed from its color string, and passes the tapped button to itemClick.
 * onCreateViewHolder stores the inflated background of tv_approve_reject as a tag.
 * onBindViewHolder puts that background back before applying any color, so a color from one item
 * never carries over to the next item bound to the same recycled view.
 */
package com.torraro.retail.adapters.notifications

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.R
import com.torraro.retail.adapters.ApproveRejectAdapter
import com.torraro.retail.models.Timeline.ApproveRejectButton
import com.torraro.retail.utils.AuditHelper

import kotlinx.android.synthetic.main.item_random_button.view.tv_approve_reject

import org.jetbrains.anko.backgroundColor

class AttendanceButtonAdapter(
    private var sources: List<ApproveRejectButton>,
    private var itemClick: (ApproveRejectButton) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_random_button, parent, false)
        // The tag key is the view's own id, and onBindViewHolder reads it back with the same key.
        view.tv_approve_reject.setTag(R.id.tv_approve_reject, view.tv_approve_reject.background)
        // The holder type is taken from ApproveRejectAdapter; this adapter only uses its itemView.
        return ApproveRejectAdapter.ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return sources.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val item = sources[position]
        holder.itemView.tv_approve_reject.text = item.statusName

        // The background changes only when a color is given and AuditHelper.parseColor returns
        // non-null. Otherwise the view shows the background it was inflated with.
        holder.itemView.tv_approve_reject.background =
            holder.itemView.tv_approve_reject.getTag(R.id.tv_approve_reject) as Drawable?
        item.color?.let {
            AuditHelper.parseColor(it)?.let {
                holder.itemView.tv_approve_reject.backgroundColor = it
            }
        }

        holder.itemView.setOnClickListener {
            itemClick(item)
        }

    }



}
