/*
 * Shows a list of reason rows, each with a label and a checkbox, where a tap anywhere on the row
 * toggles that reason. The caller's list is shared, and toggling writes isChecked straight into
 * its ReasonModel, so the caller reads the choices back from its own list with no callback.
 */
package com.torraro.retail.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.R
import com.torraro.retail.models.Timeline.ReasonModel

class ReasonAdapter(private val sources: MutableList<*>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_reason, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every element must be a ReasonModel, or the cast throws ClassCastException when the row
        // is bound.
        val item = sources[position] as ReasonModel

        holder.itemView.findViewById<TextView>(R.id.tv_reason).text = item.reason
        holder.itemView.findViewById<AppCompatCheckBox>(R.id.cb_reason).isChecked = item.isChecked

        // The model is flipped first and the checkbox is then set from it, so view and model stay
        // in step without rebinding the row.
        holder.itemView.setOnClickListener {
            item.isChecked = !item.isChecked
            holder.itemView.findViewById<AppCompatCheckBox>(R.id.cb_reason).isChecked = item.isChecked
        }
    }

    override fun getItemCount(): Int {
        return sources.size
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
