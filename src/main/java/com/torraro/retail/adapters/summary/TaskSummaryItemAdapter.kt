/*
 * Binds the cells of one horizontal summary row, and opens the detail screen when a tapped cell
 * has both ids. Styling depends only on parentPosition, so every cell of row 1 gets the header
 * colors, and the other rows get body colors with an optional per-cell text color. The companion
 * getContentFromList is shared with TaskSummaryDetailAdapter to format answers as a bulleted
 * block. A tap goes from the click listener through showSummaryDetail to gotoTaskSummaryDetail,
 * which packs the ids into intent extras.
 */
package com.torraro.retail.adapters.summary

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.R
import com.torraro.retail.activities.TaskSummaryDetailActivity
import com.torraro.retail.models.Timeline.TimelineResponseAnswer
import com.torraro.retail.models.tasksummary.SummaryItem

class TaskSummaryItemAdapter(
    private var parentPosition: Int,
    private var sources: List<SummaryItem>,
    private var taskId: String?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object{
        /**
         * Each answer becomes a bullet line, and the lines are joined with newlines and no
         * trailing one: contents A and B give "• A\n• B", and an empty list gives an empty string.
         * If the last answer equals an earlier one, indexOf finds the earlier index, so a trailing
         * newline is added.
         */
        fun getContentFromList(sources: List<TimelineResponseAnswer>): String {
            var tempContent = ""

            sources.forEach { data ->
                tempContent += "• ${data.content}${if(sources.indexOf(data) == sources.size-1) "" else "\n"}"
            }
            return tempContent
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, p1: Int): RecyclerView.ViewHolder {
        val inflater: LayoutInflater = LayoutInflater.from(parent.context)
        return ViewHolder(inflater.inflate(R.layout.item_task_summary_item, parent, false))
    }

    override fun onBindViewHolder(parent: RecyclerView.ViewHolder, position: Int) {
        val tempData = sources[position]

        parent.itemView.findViewById<LinearLayout>(R.id.ll_background)
            .setBackgroundColor(parent.itemView.context.resources.getColor(
                if(isHeader()) {
                    R.color.colorPrimary
                } else {
                    R.color.colorBackground
                }
            ))

        parent.itemView.findViewById<TextView>(R.id.tv_content).text = tempData.text

        if(isHeader()){
            parent.itemView.findViewById<TextView>(R.id.tv_content).setTextColor(Color.WHITE)
        } else {
            // The text color is reset to text_primary before any per-cell color is tried, so a
            // recycled cell drops an earlier color, and a value that fails to parse leaves
            // text_primary in place.
            parent.itemView.findViewById<TextView>(R.id.tv_content).setTextColor(parent.itemView.context.resources.getColor(R.color.text_primary))
            if(!tempData.color.isNullOrBlank()){
                try {
                    parent.itemView.findViewById<TextView>(R.id.tv_content).setTextColor(Color.parseColor(tempData.color.toString()))
                } catch (e: Exception){
                    e.printStackTrace()
                }
            }
        }

        parent.itemView.findViewById<LinearLayout>(R.id.ll_background).setOnClickListener {
            // A tap does nothing unless hId, vID and taskId are all non-null.
            if(tempData.hId != null && tempData.vID != null) {
                taskId?.let { id ->
                    showSummaryDetail(id, tempData.vID, tempData.hId, parent.itemView.context)
                }
            }
        }
    }

    // the row at position 1 is the header row
    private fun isHeader(): Boolean {
        return parentPosition == 1
    }

    override fun getItemCount(): Int {
        return sources.size
    }

    /**
     * Argument order differs: vid comes before hId here, but gotoTaskSummaryDetail takes hID
     * before VID.
     */
    private fun showSummaryDetail(taskId: String, vid: String, hId: String, context: Context) {
        gotoTaskSummaryDetail(context, taskId, hId, vid)
    }

    /**
     * The three ids travel as string extras under the keys task_id, hid and vid.
     */
    private fun gotoTaskSummaryDetail(context: Context, taskId: String, hID: String, VID: String) {
        val arguments = Bundle()
        arguments.putString("task_id", taskId)
        arguments.putString("hid", hID)
        arguments.putString("vid", VID)
        val intent = Intent(context, TaskSummaryDetailActivity::class.java)
        intent.putExtras(arguments)
        context.startActivity(intent)
    }
}
