/*
 * Shows a given list of MerchandiseData as RecyclerView rows. Each holder finds its two text views
 * once when it is created, so binding only has to set the texts of the entry at that position.
 */
package com.torraro.retail.merchandise.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.R
import com.torraro.retail.merchandise.model.MerchandiseData

/**
 * The name/value rows listed inside one merchandise card. A missing name or value shows as an
 * empty text.
 */
class MerchandiseChildItemAdapter(private val sources: List<MerchandiseData>) :
    RecyclerView.Adapter<MerchandiseChildItemAdapter.ChildItemHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChildItemHolder =
        ChildItemHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_merchandise_child, parent, false)
        )

    /**
     * Rows are recycled, so both texts are set on every bind. Skipping one would leave the
     * previous entry's text showing.
     */
    override fun onBindViewHolder(holder: ChildItemHolder, position: Int) {
        val item = sources[position]
        holder.tvName.text = item.name.orEmpty()
        holder.tvValue.text = item.value.orEmpty()
    }

    /**
     * The row count is the size of the list as passed in; an empty list shows no rows.
     */
    override fun getItemCount(): Int = sources.size

    class ChildItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView = itemView.findViewById(R.id.tv_name)
        val tvValue: TextView = itemView.findViewById(R.id.tv_value)
    }
}
