/*
 * Binds a plain vertical list of SummaryItem entries, putting each entry's text into tv_task_name
 * with no other per-row state.
 */
package com.torraro.retail.adapters.summary

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.R
import com.torraro.retail.models.tasksummary.SummaryItem

class TaskSummaryVerticalHeaderAdapter(private var sources: List<SummaryItem>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, p1: Int): RecyclerView.ViewHolder {
        val inflater: LayoutInflater = LayoutInflater.from(parent.context)
        return ViewHolder(inflater.inflate(R.layout.item_task_summary_vertical_header, parent, false))
    }

    override fun onBindViewHolder(parent: RecyclerView.ViewHolder, position: Int) {
        val tempData = sources[position]
            // The ?. call skips the assignment if findViewById finds no tv_task_name view in the
            // inflated layout.
            parent.itemView.findViewById<TextView>(R.id.tv_task_name)?.text = tempData.text
    }

    override fun getItemCount(): Int {
        return sources.size
    }
}
