/*
 * Single-choice list of RawCategory entries. The adapter holds the choice as selectedPosition and
 * exposes it through selectedItem. A tap on a radio button stores the new position and rebinds the
 * old and new rows. Each bind then derives checked state, text colour and background from that
 * position. isShowBrand swaps the label to the brand name and hides the code.
 */
package com.torraro.retail.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.R
import com.torraro.retail.fragment.question.custom.CustomRadioButton
import com.torraro.retail.models.RawCategory

class SingleChoiceProductAdapter(val sources: MutableList<*>, private val isShowBrand: Boolean) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * -1 means nothing is selected. setSelectedPosition changes only this field and sends no
     * notify, so set it before the list is shown or refresh the rows afterwards.
     */
    private var selectedPosition = -1

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_single_choice_product, parent, false))

        return v
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only RawCategory entries get content; any other type leaves the row's views as they
        // were.
        when (val item = sources[position]) {
            is RawCategory -> {
                holder.itemView.findViewById<TextView>(R.id.tv_product_name).text =
                    if (isShowBrand) item.getBrandName() else item.name
                // Example: code "A12" shows as "(A12)".
                holder.itemView.findViewById<TextView>(R.id.tv_product_code).text = "(${item.getCode()})"
                // Hidden when the code is blank or in brand mode, so the label stands alone.
                holder.itemView.findViewById<TextView>(R.id.tv_product_code).visibility =
                    if (item.getCode().isNullOrBlank() || isShowBrand)
                        View.GONE
                    else
                        View.VISIBLE
                holder.itemView.findViewById<CustomRadioButton>(R.id.rb_checked).isChecked = position == selectedPosition
            }
        }
        // Colours and the click listener are applied to every row, whatever its type.
        setBackgroundColor(holder, position)
        setTextColor(holder, position)
        events(holder, position)
    }

    private fun events(holder: RecyclerView.ViewHolder, position: Int) {
        // Only the radio button reacts, not the whole row, and the position used is the one
        // captured when the row was bound.
        holder.itemView.findViewById<CustomRadioButton>(R.id.rb_checked).setOnClickListener {
            // show check status to cell
            setSelectedItem(position)
        }
    }

    private fun setSelectedItem(position: Int) {
        val oldPosition = selectedPosition
        selectedPosition = position

        // Both the new and the old row are rebound so that only one shows as checked. The old row
        // is skipped when there was no earlier selection.
        notifyItemChanged(position)
        if (oldPosition >= 0) {
            notifyItemChanged(oldPosition)
        }
    }

    private fun setBackgroundColor(holder: RecyclerView.ViewHolder, position: Int) {
        // The selected row keeps whatever background it already had.
        if (position == selectedPosition) {
            return
        }
        // Rows alternate, so position 0 is gray4, 1 is white and 2 is gray4. The colour is set on
        // the radio button view.
        val colorId: Int = if ((position % 2) == 0) {
            R.color.gray4
        } else {
            R.color.white
        }
        holder.itemView.findViewById<CustomRadioButton>(R.id.rb_checked)
            .setBackgroundColor(holder.itemView.context.resources.getColor(colorId))
        holder.itemView.findViewById<CustomRadioButton>(R.id.rb_checked)
            .setBackgroundColor(holder.itemView.context.resources.getColor(colorId))
    }

    private fun setTextColor(holder: RecyclerView.ViewHolder, position: Int) {
        val isChecked = position == selectedPosition
        // The selected row's name uses text16, and every other row uses text.
        holder.itemView.findViewById<TextView>(R.id.tv_product_name)
            .setTextColor(holder.itemView.context.resources.getColor(if (isChecked) R.color.text16 else R.color.text))
    }

    override fun getItemCount(): Int {
        return sources.size
    }

    /**
     * Null when nothing is selected, or when the entry at selectedPosition is not a RawCategory.
     */
    val selectedItem: RawCategory?
        get() = if (selectedPosition >= 0) {
            when (val item = sources[selectedPosition]) {
                is RawCategory -> {
                    item
                }

                else -> {
                    null
                }
            }

        } else {
            null
        }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)


}
