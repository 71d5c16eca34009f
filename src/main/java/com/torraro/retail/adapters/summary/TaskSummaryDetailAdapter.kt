/*
 * Binds each timeline entry to a row with a numbered question title, an optional colored status
 * line, a bulleted answer block and a photo frame. The bullet text comes from
 * TaskSummaryItemAdapter.getContentFromList, and tapping the photo frame opens a FullImageDialog
 * with that row's image list.
 */
package com.torraro.retail.adapters.summary

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.R
import com.torraro.retail.models.Timeline.TimelineResponseModel
import com.torraro.retail.utils.FullImageDialog

class TaskSummaryDetailAdapter(private val sources: List<TimelineResponseModel>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * A new dialog is built on every tap, from the image list of the row as it was when bound.
     */
    private fun showPhotos(list: List<String>, context: Context){
        val fullImageDialog = FullImageDialog(context, list, 0)
        fullImageDialog.showDialog()
    }

    override fun onCreateViewHolder(parent: ViewGroup, p1: Int): RecyclerView.ViewHolder {
        val inflater: LayoutInflater = LayoutInflater.from(parent.context)
        return ViewHolder(inflater.inflate(R.layout.item_task_summary_detail, parent, false))
    }

    override fun onBindViewHolder(parent: RecyclerView.ViewHolder, position: Int) {
        val tempData = sources[position]

        val tvQuestionName: TextView = parent.itemView.findViewById(R.id.tv_question_name)
        tvQuestionName.text = "${tempData.position}. ${tempData.question_name}"

        val tvStatus: TextView = parent.itemView.findViewById(R.id.tv_status)
        // When questionNameSummary is null the text comes from a null value, but the next line
        // hides the view in that case, so only real summaries are visible.
        tvStatus.text = tempData.questionNameSummary?.text.toString()
        tvStatus.visibility = if(tempData.questionNameSummary != null) View.VISIBLE else View.GONE

        // Only a non-blank color is applied. A value Color.parseColor rejects is logged, and the
        // text keeps its default color.
        if(tvStatus.tag == null) tvStatus.tag = tvStatus.textColors
        // The first bind stores the view's own text colors in its tag, and every later bind
        // restores them, so a recycled row never keeps a color parsed for an earlier item.
        tvStatus.setTextColor(tvStatus.tag as ColorStateList)
        if(tempData.questionNameSummary != null && !tempData.questionNameSummary!!.color.isNullOrBlank()){
            try {
                tvStatus.setTextColor(Color.parseColor(tempData.questionNameSummary!!.color.toString()))
            } catch (e: Exception){
                e.printStackTrace()
            }
        }

        val content = TaskSummaryItemAdapter.getContentFromList(tempData.data2)
        val tvContent: TextView = parent.itemView.findViewById(R.id.tv_content)
        tvContent.text = content
        // An empty data2 list yields an empty string, which hides this view.
        tvContent.visibility = if(content.isBlank()) View.GONE else View.VISIBLE

        val flPhoto: FrameLayout = parent.itemView.findViewById(R.id.fl_photo)
        flPhoto.visibility = if(tempData.images.isNotEmpty()) View.VISIBLE else View.GONE
        flPhoto.setOnClickListener {
            showPhotos(tempData.images, parent.itemView.context)
        }
    }

    override fun getItemCount(): Int {
        return sources.size
    }

}
