/*
 * Feeds a TableView whose column headers and body cells are ConsolidateInfo items and whose row
 * headers are TaskModel tasks. Column headers and cells share one layout and one binding routine,
 * bindingCellHolder, so an item is styled as a header by its isHeader flag rather than by where it
 * sits. Row headers show an underlined task title. Taps leave through the two constructor
 * callbacks: cellClick fires for cells or column headers with a non-blank value, and taskClick
 * fires for any bound row header.
 */
package com.torraro.retail.adapters.consolidate

import android.content.Context
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.torraro.retail.R
import com.torraro.retail.adapters.RVAdapterTaskList
import com.torraro.retail.extension.setOnclickSingle
import com.torraro.retail.models.TaskModel
import com.torraro.retail.models.consolidate.ConsolidateInfo
import com.torraro.retail.utils.AuditHelper
import com.evrencoskun.tableview.adapter.AbstractTableAdapter
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder

class TableViewAdapter(
    val cellClick: (ConsolidateInfo) -> Unit,
    val taskClick : (TaskModel) -> Unit
) :
        AbstractTableAdapter<ConsolidateInfo, TaskModel, ConsolidateInfo>() {

    override fun onCreateCellViewHolder(parent: ViewGroup, viewType: Int): AbstractViewHolder {
        val layout = LayoutInflater.from(parent.context).inflate(
                R.layout.table_view_cell,
                parent,
                false
        )

        return CellHolder(layout)
    }

    override fun onBindCellViewHolder(
        holder: AbstractViewHolder,
        info: ConsolidateInfo?,
        rowPosition: Int,
        columnPosition: Int,
    ) {
        // Cells and column headers both go through bindingCellHolder, so a change there alters
        // both.
        bindingCellHolder(holder, info, rowPosition, columnPosition)
    }

    override fun onCreateColumnHeaderViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): AbstractViewHolder {
        val layout = LayoutInflater.from(parent.context).inflate(
                R.layout.table_view_cell,
                parent,
                false
        )

        return CellHolder(layout)
    }

    override fun onBindColumnHeaderViewHolder(
        holder: AbstractViewHolder,
        info: ConsolidateInfo?,
        position: Int,
    ) {
        bindingCellHolder(holder, info, position, 0)
    }

    override fun onCreateRowHeaderViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): AbstractViewHolder {
        val layout = LayoutInflater.from(parent.context).inflate(
                R.layout.table_view_row_header,
                parent,
                false
        )
        return RowHolder(layout)
    }

    override fun onCreateCornerView(parent: ViewGroup): View {
        val layout = LayoutInflater.from(parent.context).inflate(
                R.layout.table_view_corner,
                parent,
                false
        )
        return layout
    }

    /**
     * Returns true only for a non-blank value. A null value falls to the elvis default true, which
     * the negation turns into false, and "" or "  " counts as blank, so none of these are
     * clickable.
     */
    fun isClickAble(item: ConsolidateInfo): Boolean {
        return !(item.value?.isBlank() ?: true)
    }

    /**
     * Wraps the whole text in an underline and the tag_default_blue color, and a null text gives
     * an empty SpannableString with no spans. A ForegroundColorSpan takes precedence over the
     * TextView's own text color, so underlined cells stay blue whatever color bindingCellHolder
     * sets afterwards.
     */
    fun getUnderlineText(text: String?, context: Context): SpannableString {
        return text?.let {
            val spannableString = SpannableString(it)
            spannableString.setSpan(UnderlineSpan(), 0, text.length, 0)
            spannableString.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.tag_default_blue)), 0, text.length, 0)
            spannableString
        } ?: SpannableString("")
    }

    fun bindingCellHolder(
        holder: AbstractViewHolder,
        info: ConsolidateInfo?,
        row: Int,
        col: Int,
    ) {
        // With a null item nothing is set or reset on the holder, neither text, colors nor click
        // listener.
        info?.let {
            holder.itemView.findViewById<TextView>(R.id.tv_content).text = if(it.isUnderline) getUnderlineText(it.value, holder.itemView.context)
            else it.value

            // Header items get white text on the header background, and all others get dark text
            // on white. Both colors are set on every bind so that a recycled holder does not keep
            // the other style.
            holder.itemView.findViewById<TextView>(R.id.tv_content).setTextColor(
                holder.itemView.context.resources.getColor(
                    if (it.isHeader) R.color.white else R.color.text_dark
                )
            )
            holder.itemView.findViewById<LinearLayout>(R.id.ll_background).setBackgroundColor(
                holder.itemView.context.resources.getColor(
                    if (it.isHeader) R.color.table_header_background else R.color.white
                )
            )

            // A custom color from the data overrides the default text color
            it.color?. let {colorHex ->
                AuditHelper.parseColor(colorHex)?.let {color->
                    holder.itemView.findViewById<TextView>(R.id.tv_content).setTextColor(color.toInt())
                }
            }


            // The listener captures this bind's item and checks it at tap time, so a cell whose
            // value is null or blank ignores taps.
            holder.itemView.setOnclickSingle {
                if (!isClickAble(it)) return@setOnclickSingle

                cellClick(it)
            }
        }
    }

    /**
     * Underlines the whole string that RVAdapterTaskList.getSurveyTitle builds from both names,
     * and unlike getUnderlineText it adds no color span.
     */
    fun getUnderlineTitle(title: String, surveyEnglishName: String): SpannableString {
        return SpannableString(
                RVAdapterTaskList.getSurveyTitle(title, surveyEnglishName)
        ).apply {
            setSpan(UnderlineSpan(), 0, this.length, 0)
        }
    }

    override fun onBindRowHeaderViewHolder(
        holder: AbstractViewHolder,
        model: TaskModel?,
        row: Int,
    ) {

        // A null model leaves the row header as it was, with no new text or listener.
        model?.run {
            // The title is only set when at least one of the names is present
            if(!(title.isNullOrBlank() && surveyEnglishName.isNullOrBlank()))
                holder.itemView.findViewById<TextView>(R.id.tv_task_name).text = getUnderlineTitle(title, surveyEnglishName)
            else
                holder.itemView.findViewById<TextView>(R.id.tv_task_name).text = ""

            // The whole row header is tappable and hands this task to taskClick, with no check on
            // whether its title was empty.
            holder.itemView.setOnclickSingle {
                taskClick(this)
            }

        }
    }


    /**
     * Both holders add nothing to AbstractViewHolder and only wrap the inflated cell and
     * row-header layouts.
     */
    class CellHolder(itemView: View) : AbstractViewHolder(itemView)

    class RowHolder(itemView: View) : AbstractViewHolder(itemView)
}
