/*
 * Shows products as rows with a name, an optional code and a checkbox, allowing several to be
 * picked at once. A tap toggles VMProduct.isSelected in the shared list, and whoever holds that
 * list reads the picks from it.
 */
package com.torraro.retail.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.R
import com.torraro.retail.models.VMProduct

class SelectProductAdapter(private val sources: MutableList<*>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_select_product, parent, false))

        return v
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every element must be a VMProduct, or the cast throws ClassCastException on bind.
        val item = sources[position] as VMProduct

        holder.itemView.findViewById<TextView>(R.id.tv_product_name).text = item.name
        holder.itemView.findViewById<TextView>(R.id.tv_product_code).text = item.code
        // GONE removes the code line from the layout when the code is null or empty. Visibility is
        // set on every bind because a recycled row keeps the value from its last item.
        holder.itemView.findViewById<TextView>(R.id.tv_product_code).visibility =
            if (item.code.isNullOrEmpty()) View.GONE else View.VISIBLE
        holder.itemView.findViewById<CheckBox>(R.id.cb_select).isChecked = item.isSelected
        // The model is toggled before the checkbox is set from it, so both agree after each tap.
        holder.itemView.setOnClickListener {
            item.isSelected = !item.isSelected
            holder.itemView.findViewById<CheckBox>(R.id.cb_select).isChecked = item.isSelected
        }
    }

    override fun getItemCount(): Int {
        return sources.size
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
