/*
 * Shows one checkbox row per user and toggles that user's selection when the row is clicked. The
 * new state is written straight into the UserModel objects of the given list. The changed model is
 * then passed to itemChange, so the caller can read the selection from those same objects.
 */
package com.torraro.retail.ticket.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox

import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.R
import com.torraro.retail.UserModel
import com.torraro.retail.extension.setOnclickSingle

class AssigneeFilterAdapter(
    private var sources: List<UserModel>,
    val itemChange: (userModel: UserModel) -> Unit
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_assignee,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = sources[position]
        holder.itemView.findViewById<CheckBox>(R.id.cb_assignee).text = model.name
        // The state is read from the model on every bind, so a recycled row never keeps the check
        // of a row bound earlier.
        holder.itemView.findViewById<CheckBox>(R.id.cb_assignee).isChecked = model.isSelected
        // The click is taken on the whole row, not the checkbox. The flag is flipped and the box
        // redrawn before the callback runs.
        holder.itemView.setOnclickSingle {
            model.isSelected = !model.isSelected
            holder.itemView.findViewById<CheckBox>(R.id.cb_assignee).isChecked = model.isSelected
            itemChange.invoke(model)
        }
    }

    override fun getItemCount(): Int = sources.size
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
