/*
 * Lists summary items in a RecyclerView, one item_yes_no_summary row each, showing the item's name
 * and a result line with its answer count as passes and its NGCount.
 */
package com.torraro.retail.fragment.question.yesNoQuestion.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.R
import com.torraro.retail.models.YesNo.SummaryItem

class YesNoSummaryAdapter(private var summaries: List<Any>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    inner class SummaryHolder(view: View): RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return SummaryHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_yes_no_summary, parent, false))
    }

    override fun getItemCount(): Int {
        return summaries.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every entry must be a SummaryItem, or this cast throws ClassCastException.
        val data = summaries[position] as SummaryItem
        holder.itemView.findViewById<TextView>(R.id.tv_name)?.let { it.text = data.name }
        // For example, 4 answers and an NGCount of 1 give "Result: Pass = 4, NG = 1". The pass
        // figure is the full size of answers.
        holder.itemView.findViewById<TextView>(R.id.tv_result)?.let { it.text = "Result: Pass = ${data.answers.size}, NG = ${data.NGCount}" }
    }
}
