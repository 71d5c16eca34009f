/*
 * Turns each element of sources, a list of SummaryItem lists, into a horizontally scrolling row
 * bound by a fresh TaskSummaryItemAdapter. The row's position is passed on as parentPosition,
 * which that adapter uses to style row 1 as the header, and taskId is passed through so taps can
 * open the detail screen.
 */
package com.torraro.retail.adapters.summary

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.R
import com.torraro.retail.models.tasksummary.SummaryItem

import java.util.ArrayList

class TaskSummaryHorizontalAdapter(
    private var sources: ArrayList<Any>,
    private var taskId: String?
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, p1: Int): RecyclerView.ViewHolder {
        val inflater: LayoutInflater = LayoutInflater.from(parent.context)
        return ViewHolder(inflater.inflate(R.layout.item_task_summary_horizontal, parent, false))
    }

    override fun onBindViewHolder(parent: RecyclerView.ViewHolder, position: Int) {
        initTaskSummaryItemRecyclerView(parent, position)
    }

    override fun getItemCount(): Int {
        return sources.size
    }

    private fun initTaskSummaryItemRecyclerView(parent: RecyclerView.ViewHolder, position: Int) {
        val titleList = arrayListOf<SummaryItem>()

        val layoutManager = LinearLayoutManager(parent.itemView.context,
            LinearLayoutManager.HORIZONTAL,false)
        // Unchecked cast: an element that is not an ArrayList throws ClassCastException during
        // binding.
        val summaryItemList = sources[position] as ArrayList<SummaryItem>

        // the first item of each row is left out
        summaryItemList.forEach {
            // indexOf returns the first equal element, so a later item that equals the first by
            // SummaryItem's equals is skipped too. With a row [A, B, C], the inner adapter gets
            // [B, C].
            if(summaryItemList.indexOf(it) != 0)
                titleList.add(it)
        }

        val adapter = TaskSummaryItemAdapter(position,titleList, taskId)

        val recyclerView : RecyclerView = parent.itemView.findViewById(R.id.rc_task_summary_item)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
    }
}
