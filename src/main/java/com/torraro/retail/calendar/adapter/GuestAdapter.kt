/*
 * Shows a list that mixes section headers with guest rows that can be checked. getItemViewType
 * reports 0 for headers and 1 for guests, and onCreateViewHolder picks the layout from that code.
 * A tap on a guest row flips isChecked on the model object itself, so the selection lives in the
 * shared source list rather than in the adapter. Rows flagged isNoChange keep their state, and
 * their checkbox is disabled.
 */
package com.torraro.retail.calendar.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.R
import com.torraro.retail.calendar.model.GuestModel
import com.torraro.retail.extension.setOnclickSingle

class GuestAdapter(private var sources: List<Any>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(
                if (viewType == 0) R.layout.item_header else
                    R.layout.item_choose_guest, parent,
                false
            )
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return sources.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = sources[position] as GuestModel
        if (model.isHeader) {
            holder.itemView.findViewById<TextView>(R.id.tv_title)?.text = model.name
            holder.itemView.setOnclickSingle { }
        } else {
            holder.itemView.findViewById<CheckBox>(R.id.cb_select)?.isChecked =
                model.isChecked
            holder.itemView.findViewById<TextView>(R.id.tv_user_name)?.text = model.name
            holder.itemView.setOnclickSingle {
                // Locked rows ignore taps, so their checked state stays whatever the model was
                // given.
                if (model.isNoChange) return@setOnclickSingle
                // The toggle writes into the model held in sources, so the new state survives
                // rebinding and can be read by whoever owns the list. For example, isChecked false
                // becomes true and the box is ticked without calling notifyItemChanged.
                model.isChecked = !model.isChecked
                holder.itemView.findViewById<CheckBox>(R.id.cb_select)?.isChecked =
                    model.isChecked

            }
            holder.itemView.findViewById<CheckBox>(R.id.cb_select)?.isEnabled =
                !model.isNoChange
        }

    }

    /**
     * Every position must hold a GuestModel, because this cast runs before any row is created.
     */
    override fun getItemViewType(position: Int): Int {
        val model = sources[position] as GuestModel
        return if (model.isHeader)
            0
        else
            1
    }

    companion object
}
