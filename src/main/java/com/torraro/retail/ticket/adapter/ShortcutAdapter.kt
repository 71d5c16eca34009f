/*
 * Lists shortcuts as title rows and passes the tapped ShortcutModel to itemClick. It keeps no
 * selection state and only maps each position to a title and a click handler.
 */
package com.torraro.retail.ticket.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.R
import com.torraro.retail.ticket.model.ShortcutModel
import com.torraro.retail.ticket.viewholder.ShortcutViewHolder

class ShortcutAdapter(
    private var sources: List<ShortcutModel>,
    private var itemClick: ((ShortcutModel) -> Unit)
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ShortcutViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_shortcut,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = sources[position]
        // The title is assigned on every bind; a null title clears the row.
        holder.itemView.findViewById<TextView>(R.id.tv_title).text = model.title

        // The listener is replaced on each bind, so a recycled row reports the model at its
        // current position, not one bound earlier.
        holder.itemView.setOnClickListener {
            itemClick.invoke(model)
        }
    }

    override fun getItemCount(): Int = sources.size


}
