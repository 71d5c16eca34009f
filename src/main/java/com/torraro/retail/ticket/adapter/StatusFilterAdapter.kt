/*
 * Lists ticket status filters as checkboxes labelled through
 * TicketOverviewFragment.statusFilterName, and keeps each ActionStatus.isSelected in step with its
 * box. No callback is raised; the caller reads the selection back from the same ActionStatus
 * objects.
 */
package com.torraro.retail.ticket.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox

import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.R
import com.torraro.retail.ticket.fragments.TicketOverviewFragment
import com.torraro.retail.ticket.model.ActionStatus

class StatusFilterAdapter(private val sources: List<ActionStatus>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_status_filter,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val status = sources[position]
        holder.itemView.findViewById<CheckBox>(R.id.cb_status).text =
            TicketOverviewFragment.statusFilterName(status.status, holder.itemView.context)

        // The old listener is removed first. Otherwise setting isChecked on a recycled row would
        // fire it and write this row's value into the status bound earlier.
        holder.itemView.findViewById<CheckBox>(R.id.cb_status).setOnCheckedChangeListener(null)
        holder.itemView.findViewById<CheckBox>(R.id.cb_status).isChecked = status.isSelected
        // Attached only after the state is set, so only user toggles reach the model.
        holder.itemView.findViewById<CheckBox>(R.id.cb_status)
            .setOnCheckedChangeListener { compoundButton, isSelected ->
                status.isSelected = isSelected
            }
    }

    override fun getItemCount(): Int = sources.size


    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
