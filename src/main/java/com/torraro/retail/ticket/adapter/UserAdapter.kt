/*
 * Lists managers with a name, an avatar and a selection checkbox. A row click toggles the
 * selection through ManagerModel.setSelected and then reports the model to the optional itemClick,
 * which may be null.
 */
package com.torraro.retail.ticket.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.R
import com.torraro.retail.ticket.model.ManagerModel
import com.torraro.retail.view.CircleAvatarName

class UserAdapter(
    private var sources: List<ManagerModel>,
    private var itemClick: ((ManagerModel) -> Unit)?
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_user,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = sources[position]
        // The name and checkbox lookups use safe calls, so the layout may omit those views. The
        // avatar view has no such guard and must exist.
        holder.itemView.findViewById<TextView>(R.id.tv_user_name)?.let { tvName ->
            tvName.text = model.name
        }
        holder.itemView.findViewById<CheckBox>(R.id.cb_select)?.let { cbSelect ->
            cbSelect.isChecked = model.isSelected
        }
        holder.itemView.findViewById<CircleAvatarName>(R.id.iv_avatar).loadPhoto(model.avatar, model.userAvatarName)

        holder.itemView.setOnClickListener {
            val isChecked = model.isSelected
            // The selection is set as a string, "0" to clear and "1" to set. The else-if branch is
            // taken whenever the first one is not.
            if (isChecked) {
                model.setSelected("0")
            } else if (isChecked.not()) {
                model.setSelected("1")
            }
            // The box is refreshed from model.isSelected after the call, so it shows whatever
            // state setSelected actually produced.
            holder.itemView.findViewById<CheckBox>(R.id.cb_select)?.let { cbSelect ->
                cbSelect.isChecked = model.isSelected
            }
            itemClick?.invoke(model)
        }

    }

    override fun getItemCount(): Int = sources.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
