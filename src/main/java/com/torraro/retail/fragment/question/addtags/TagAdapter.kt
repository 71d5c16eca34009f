/*
 * Shows AnswerModel tags as colored chips in one of two modes. In normal mode, tapping a chip
 * flips its isChosen flag on the shared model and repaints only that chip. In timeline mode, a tap
 * is handed to tagClick and the chip is left unchanged. The item's color strings are parsed here,
 * and a missing or unparseable value falls back to a default.
 */
package com.torraro.retail.fragment.question.addtags

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.R
import com.torraro.retail.models.AnswerModel

import org.jetbrains.anko.textColor

class TagAdapter(
    private var source: List<AnswerModel>,
    private var isTimeline: Boolean = false,
    private val tagClick: ((AnswerModel) -> Unit)? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(
                if (isTimeline) R.layout.item_tag_timeline else R.layout.item_tag,
                parent,
                false
            )
        return TagViewHolder(v)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = source[position]
        holder.itemView.findViewById<TextView>(R.id.tv_tag)?.text = item.content

        updateBackground(holder, item)

        // The item is captured at bind time, and a rebind for another position replaces this
        // listener.
        holder.itemView.setOnClickListener {
            if (isTimeline) {
                tagClick?.invoke(item)
            } else {
                // This changes the model itself, so the choice survives filtering and rebinding.
                item.isChosen = !item.isChosen
                updateBackground(holder, item)
            }
        }
    }

    private fun updateBackground(holder: RecyclerView.ViewHolder, item: AnswerModel) {
        val context = holder.itemView.context
        // Falls back to tag_default_blue for the fill and to white for the text when the tag has
        // no usable color.
        val backgroundColor = getColor(item.color,context.resources.getColor(R.color.tag_default_blue))
        val textColor = getColor(item.text_color,Color.WHITE)

        // An unchosen chip gets blue text on a white fill with a 3-pixel grey border. A chosen
        // chip gets its own text color on its own fill, with no border.
        holder.itemView.findViewById<TextView>(R.id.tv_tag)?.textColor =
            if (!item.isChosen) context.resources.getColor(R.color.tag_default_blue) else textColor

        val gradientDrawable =
            holder.itemView.findViewById<FrameLayout>(R.id.fl_tag).background?.mutate() as? GradientDrawable
        gradientDrawable?.let {
            it.setStroke(if (item.isChosen) 0 else 3,
                if (item.isChosen) backgroundColor else context.resources.getColor(R.color.border_grey)
            )
            it.setColor(if (!item.isChosen) context.resources.getColor(R.color.white) else backgroundColor)
        }
    }


    override fun getItemCount() = source.size

    private fun getColor(color : String?, default: Int): Int {
        // A malformed value such as "#ZZ" makes parseColor throw, and the default is returned
        // instead.
        if (color == null) return default
        return try {
            Color.parseColor(color)
        } catch (e: Exception) {
            e.printStackTrace()
            default
        }
    }
}
