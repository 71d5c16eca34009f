/*
 * Shows a list of shape choices. Each row loads its icon with Glide, shows its name, and is tinted
 * by the item's isSelected flag. Tapping a row reports its ShapeType to onClick, sets that item's
 * isSelected, and repaints the same row's views directly without notifying the adapter. The flag
 * is stored on the ShapeModel objects in sources, so it is still set when the row rebinds.
 */
package com.torraro.retail.photoeditor.adapters

import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.R
import com.torraro.retail.photoeditor.model.ShapeModel
import ja.burhanrashid52.photoeditor.shape.ShapeType
import com.bumptech.glide.Glide
import org.jetbrains.anko.textColor

class ShapeTypeAdapter(
    private var sources: List<ShapeModel>,
    private var onClick: (ShapeType) -> Unit
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * These hold color resource IDs, not color values; they are resolved through the row's context
     * resources each time a row is painted.
     */
    private var selectedColor: Int = R.color.accent_blue
    private var unSelectedColor: Int = R.color.unselected_grey
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_shape_type, parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val mData = sources[position]
        val context = holder.itemView.context
        Glide.with(holder.itemView.context).load(mData.icon).into(holder.itemView.findViewById<ImageView>(R.id.iv_icon))
        holder.itemView.findViewById<TextView>(R.id.tv_shape_name).text = mData.shapeName

        // SRC_IN makes only the icon's opaque pixels take the color: accent blue when selected,
        // unselected grey otherwise.
        holder.itemView.findViewById<ImageView>(R.id.iv_icon).setColorFilter(
            context.resources.getColor(if (mData.isSelected) selectedColor else unSelectedColor),
            PorterDuff.Mode.SRC_IN
        )
        // The name uses border_grey when unselected, a different resource from the icon's
        // unselected tint.
        holder.itemView.findViewById<TextView>(R.id.tv_shape_name).textColor =
            holder.itemView.context.resources.getColor(if (mData.isSelected) selectedColor else R.color.border_grey)
        // The callback runs before the flag is set, so onClick sees the item in its earlier state.
        // The row is then repainted in place with the same color choices as the bind above.
        holder.itemView.setOnClickListener {
            onClick(mData.shapeType)
            mData.isSelected = true
            holder.itemView.findViewById<TextView>(R.id.tv_shape_name).textColor =
                holder.itemView.context.resources.getColor(if (mData.isSelected) selectedColor else R.color.border_grey)
            holder.itemView.findViewById<ImageView>(R.id.iv_icon).setColorFilter(
                context.resources.getColor(if (mData.isSelected) selectedColor else unSelectedColor),
                PorterDuff.Mode.SRC_IN
            )
        }
    }

    override fun getItemCount(): Int {
        return sources.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
