package com.torraro.retail.photoeditor.adapters

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.R

/**
 * Row of colour swatches for text, tags and shapes in the photo editor. Tapping a swatch hands its
 * colour (an ARGB int) to onColorPickerClick.
 */
class ColorPickerAdapter(
    private val context: Context,
    private val onColorPickerClick: (Int) -> Unit
) : RecyclerView.Adapter<ColorPickerAdapter.ColorHolder>() {

    private val colorPickerColors: List<Int> = DEFAULT_COLORS.map { Color.parseColor(it) }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorHolder =
        ColorHolder(LayoutInflater.from(context).inflate(R.layout.color_picker_item_list, parent, false))

    override fun onBindViewHolder(holder: ColorHolder, position: Int) {
        val color = colorPickerColors[position]
        // A round swatch with a thin grey ring, so white and black stay visible on any background.
        holder.colorPickerView.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(color)
            setStroke(STROKE_WIDTH_PX, Color.LTGRAY)
        }
        holder.itemView.setOnClickListener {
            if (holder.adapterPosition != RecyclerView.NO_POSITION) {
                onColorPickerClick(colorPickerColors[holder.adapterPosition])
            }
        }
    }

    override fun getItemCount(): Int = colorPickerColors.size

    class ColorHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val colorPickerView: View = itemView.findViewById(R.id.color_picker_view)
    }

    companion object {
        private const val STROKE_WIDTH_PX = 2

        private val DEFAULT_COLORS = listOf(
            "#000000", "#FFFFFF", "#F44336", "#E91E63", "#9C27B0", "#3F51B5", "#2196F3",
            "#00BCD4", "#4CAF50", "#8BC34A", "#FFEB3B", "#FFC107", "#FF9800", "#795548", "#9E9E9E"
        )
    }
}
