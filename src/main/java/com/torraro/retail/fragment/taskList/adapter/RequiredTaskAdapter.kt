/*
 * Shows TaskModel entries as a numbered RecyclerView list of underlined HTML titles. Tapping a row
 * or its title runs RVAdapterTaskList.onClickItem with the host MainActivity and then the optional
 * itemClick callback.
 */
package com.torraro.retail.fragment.taskList.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.R
import com.torraro.retail.activities.MainActivity
import com.torraro.retail.adapters.RVAdapterTaskList
import com.torraro.retail.extension.setOnclickSingle
import com.torraro.retail.models.TaskModel
import com.torraro.retail.view.setOnSingleClickListener
import org.sufficientlysecure.htmltextview.HtmlTextView

class RequiredTaskAdapter(
    private val sources: List<TaskModel>,
    private val activity: AppCompatActivity?,
    private val itemClick: (() -> Unit)?
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.layout_item_required_task_list, parent, false
            )
        )
    }

    override fun getItemCount(): Int {
        return sources.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val source = sources[position]
        // Numbering is one-based, so position 0 renders as "1. <u>…</u>" around the title from
        // getSurveyTitle.
        holder.itemView.findViewById<HtmlTextView>(R.id.tv_survey_name)?.setHtml(
            (position + 1).toString() + ". <u>" + RVAdapterTaskList.getSurveyTitle(
                source.title,
                source.surveyEnglishName
            ) + "</u>"
        )

        holder.itemView.setOnclickSingle {
            onItemClick(source)
        }
        // The title view gets its own listener as well as the row, and both run the same
        // onItemClick.
        holder.itemView.findViewById<HtmlTextView>(R.id.tv_survey_name)?.setOnSingleClickListener {
            onItemClick(source)
        }
    }

    /**
     * Does nothing when activity is null or not a MainActivity, and in that case itemClick is
     * skipped too. Otherwise itemClick runs only after onClickItem returns.
     */
    fun onItemClick(
        taskModel: TaskModel

    ) {

        (activity as? MainActivity)?.let { mainActivity ->
            RVAdapterTaskList.onClickItem(
                taskModel,
                mainActivity

            )
            itemClick?.invoke()
        }
    }

    /**
     * Holds no view references, so onBindViewHolder looks up tv_survey_name again on every bind.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
