/*
 * Single-choice list of members with radio buttons. The selection lives in MemberModel.isSelected
 * inside the shared list, not in the adapter. A tap clears the earlier pick, marks the tapped
 * member and reports it to itemClick.
 */
package com.torraro.retail.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.R
import com.torraro.retail.calendar.model.MemberModel

class SelectUserAdapter(private val sources: MutableList<*>, private val itemClick: ((MemberModel) -> Unit)?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_select_user, parent, false))

        return v
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = sources[position] as MemberModel

        // The safe calls skip silently if the layout lacks the view.
        holder.itemView.findViewById<TextView>(R.id.tv_user_name)?.text = item.name
        holder.itemView.findViewById<RadioButton>(R.id.rb_select)?.isChecked = item.isSelected

        holder.itemView.setOnClickListener {

            // Clears the first selected member and redraws its row before marking this one, so at
            // most one model and one radio button stay selected.
            sources.firstOrNull {
                (it as MemberModel).isSelected
            }?.apply {
                (this as MemberModel).isSelected = false
                // indexOf finds the old row by equality, and notifyItemChanged rebinds it so its
                // radio button shows the now false flag. Tapping the member that is already
                // selected clears it, sets it again and still reports it.
                notifyItemChanged(sources.indexOf(this))
            }

            // The tapped row is updated in place rather than through a notify.
            item.isSelected = true
            holder.itemView.findViewById<RadioButton>(R.id.rb_select)?.isChecked = item.isSelected
            itemClick?.invoke(item)
        }
    }

    override fun getItemCount(): Int {
        return sources.size
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
