/*
 * Lists click-map points, each with a numbered colored dot and an editable comment. Edits are
 * written straight back into the point objects in sources as the user types. Text points show a
 * numbered title instead of the dot, and single mode hides both the dot and the title.
 */
package com.torraro.retail.adapters

import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.R
import com.torraro.retail.fragment.question.custom.CustomEditText
import com.torraro.retail.models.ClickMapPoint
import com.torraro.retail.models.ClickMapText

import de.hdodenhof.circleimageview.CircleImageView

class CommentClickMapAdapter(val sources: List<ClickMapPoint>, private var dotColor: Int?,private var isSingle:Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_comment_click_map_points, parent, false))
    }

    override fun getItemCount(): Int {
        return sources.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        val item = sources[i]
        holder.itemView.findViewById<CircleImageView>(R.id.iv_index)?.let {
            // A null dotColor falls back to the primary color.
            it.setImageDrawable(ColorDrawable(dotColor
                    ?: holder.itemView.resources.getColor(R.color.primary)))
        }
        // Numbers shown to the user start at 1.
        holder.itemView.findViewById<TextView>(R.id.tv_index)?.let { it.text = (i + 1).toString() }
        // The dot is hidden in single mode and for text points.
        holder.itemView.findViewById<FrameLayout>(R.id.fl_index)?.let { it.visibility = if (isSingle || item is ClickMapText) View.GONE else View.VISIBLE }
        holder.itemView.findViewById<CustomEditText>(R.id.et_comment)?.let {
            it.setText(item.comment)
        }
        holder.itemView.findViewById<CustomEditText>(R.id.et_comment)?.let {
            (it.getTag(R.id.et_comment) as? TextWatcher)?.let { old -> it.removeTextChangedListener(old) }
            it.setTag(R.id.et_comment, object : TextWatcher {
                override fun afterTextChanged(p0: Editable?) {
                    // The position is read when the text changes, not captured at bind time, so a
                    // recycled holder writes to the point it currently shows; a null text stores a
                    // null comment.
                    sources[holder.absoluteAdapterPosition].comment = p0?.toString()
                }

                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

            })
            it.addTextChangedListener(it.getTag(R.id.et_comment) as TextWatcher)
        }
        if (item is ClickMapText) {
            // Title reads as "index. content", e.g. "3. Shelf label".
            holder.itemView.findViewById<TextView>(R.id.tv_title)?.let { it.text = "${i + 1}. ${(item as ClickMapText).content}" }
            // The title is hidden when the content is null or empty, or in single mode.
            holder.itemView.findViewById<TextView>(R.id.tv_title)?.let { it.visibility = if (!(item as ClickMapText).content.isNullOrEmpty() && !isSingle) View.VISIBLE else View.GONE }
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_title)?.let { it.visibility = View.GONE }
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
