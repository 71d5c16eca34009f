/*
 * Binds performance summary tiles: a name, a value, a selected or unselected background, an
 * optional call-out that opens the item's description in a dialog, and a percent badge coloured by
 * its sign. Clicking a tile marks its model selected, repaints the tile with the selected shape
 * and passes the item to the optional callback. The state lives in the PerformanceTopItem objects,
 * so a later rebind reads isSelected back from the model.
 */
package com.torraro.retail.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.R
import com.torraro.retail.fragment.question.yesNoQuestion.YesNoQuestionHelper
import com.torraro.retail.models.Timeline.PerformanceTopItem
import com.bumptech.glide.Glide

class PerformanceTitleAdapter(
    private val sources: List<PerformanceTopItem>,
    private val itemClick: ((PerformanceTopItem) -> Unit)?
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_performance_title, parent, false)
        return ViewHolder(view)

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = sources[position]

        holder.itemView.findViewById<TextView>(R.id.tv_title).text = item.name
        holder.itemView.findViewById<TextView>(R.id.tv_performance_number).text = item.value

        holder.itemView.findViewById<LinearLayout>(R.id.ll_parent).background =
            holder.itemView.context.getDrawable(
                if (item.isSelected) {
                    R.drawable.shape_performance_title_select
                } else {
                    R.drawable.shape_performance_title_unselect
                }
            )

        enableCallOut(holder, item)

        initPerformancePercent(holder, item)

        holder.itemView.setOnClickListener {
            // Written to the model so that later rebinds of this item also draw the selected
            // shape.
            item.isSelected = true
            holder.itemView.findViewById<LinearLayout>(R.id.ll_parent).background =
                holder.itemView.context.getDrawable(
                    R.drawable.shape_performance_title_select
                )
            // A null callback skips the notification, but the selection change above still
            // happens.
            itemClick?.let { it(item) }
        }
    }

    override fun getItemCount(): Int = sources.size

    /**
     * A null, empty or whitespace-only description hides both call-out icons with GONE. Otherwise
     * the visible icon is shown along with an INVISIBLE twin, which keeps its space in layout but
     * is not drawn, and tapping either the title or the icon opens the description.
     */
    fun enableCallOut(holder: RecyclerView.ViewHolder, item: PerformanceTopItem) {
        (!item.description.isNullOrBlank()).also { isEnable ->
            holder.itemView.findViewById<ImageView>(R.id.iv_call_out).visibility =
                if (isEnable) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

            holder.itemView.findViewById<ImageView>(R.id.iv_call_out_invisible).visibility =
                if (isEnable) {
                    View.INVISIBLE
                } else {
                    View.GONE
                }

            // Click listeners are only attached here. With no description, they are cleared in
            // this method.
            if (isEnable) {
                holder.itemView.findViewById<TextView>(R.id.tv_title).setOnClickListener {
                    YesNoQuestionHelper.showDialogMessage(item.description, holder.itemView.context)
                }
                holder.itemView.findViewById<ImageView>(R.id.iv_call_out).setOnClickListener {
                    YesNoQuestionHelper.showDialogMessage(item.description, holder.itemView.context)
                }
            } else {
                // Clearing matters for recycled holders, which may still carry listeners from an
                // item that had a description.
                holder.itemView.findViewById<TextView>(R.id.tv_title).apply {
                    setOnClickListener(null)
                    isClickable = false
                }
                holder.itemView.findViewById<ImageView>(R.id.iv_call_out).apply {
                    setOnClickListener(null)
                    isClickable = false
                }
            }
        }

    }

    fun initPerformancePercent(
        holder: RecyclerView.ViewHolder,
        item: PerformanceTopItem
    ) {
        // A null percent hides the badge with INVISIBLE, which keeps its space in layout; the text
        // below is still set, to "null%", but it is not seen.
        holder.itemView.findViewById<LinearLayout>(R.id.ll_percent).visibility =
            if (item.percent != null) View.VISIBLE else View.INVISIBLE

        // Null counts as 0, and 0 counts as up. A percent of 0 gives green text with the up shape
        // and arrow, while -2.5 gives red text with the down shape and arrow.
        val isSaleUp = (item.percent?.toFloat() ?: 0f) >= 0

        holder.itemView.findViewById<TextView>(R.id.tv_percent).text = "${item.percent}%"
        holder.itemView.findViewById<TextView>(R.id.tv_percent)
            .setTextColor(
                holder.itemView.context.resources.getColor(
                    if (isSaleUp) {
                        R.color.color_green_2
                    } else {
                        R.color.color_red_2
                    }
                )
            )

        holder.itemView.findViewById<LinearLayout>(R.id.ll_percent).background =
            holder.itemView.context.resources.getDrawable(
                if (isSaleUp) {
                    R.drawable.shape_percent_up
                } else {
                    R.drawable.shape_percent_down
                }
            )

        // Glide loads the local arrow drawable into the badge icon, replacing whatever a recycled
        // holder showed before.
        Glide.with(holder.itemView.context).load(
            if (isSaleUp) {
                R.drawable.arrow_up
            } else {
                R.drawable.arrow_down
            }
        ).into(holder.itemView.findViewById<ImageView>(R.id.iv_percent))
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
