/*
 * Shows MemberModel rows with a name and a checkbox that mirrors the model's isSelected flag. A
 * row click flips that flag, updates the checkbox to match, and then passes the member to
 * itemClick if one is given.
 */
package com.torraro.retail.calendar.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.R
import com.torraro.retail.calendar.model.MemberModel

class UserFilterAdapter(
    private var sources: List<*>,
    private var itemClick: ((MemberModel) -> Unit)?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_user_filter, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = sources[position] as MemberModel
        holder.itemView.findViewById<TextView>(R.id.tv_user_name)
            ?.setText(item.name)

        // Set from the model on every bind because recycled holders keep the previous row's
        // checkbox state.
        holder.itemView.findViewById<CheckBox>(R.id.cb_select)
            ?.isChecked = item.isSelected

        holder.itemView.setOnClickListener {
            // The flag changes before itemClick runs, so the callback sees the new value.
            item.isSelected = !item.isSelected
            holder.itemView.findViewById<CheckBox>(R.id.cb_select)
                ?.isChecked = item.isSelected
            itemClick?.invoke(item)
        }
    }

    override fun getItemCount() =
        sources.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

}
