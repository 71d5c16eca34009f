/*
 * Binds a list of calendar annotations into rows, each showing a name and a tinted dot, using one
 * row layout for every position. Items are held as Any and cast to CalendarAnnotationModel only
 * when a row is bound, so every element must be that type or binding throws.
 */
package com.torraro.retail.calendar.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.R
import com.torraro.retail.calendar.model.CalendarAnnotationModel
import com.torraro.retail.utils.AuditHelper

class CalendarAnnotationAdapter(private val sources: List<Any>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_annotation, parent,
            false
        )
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return sources.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = sources[position] as CalendarAnnotationModel
        holder.itemView.findViewById<TextView>(R.id.tv_name)?.text = item.name
        // When parseColor returns null, the dot's colour filter is cleared.
        AuditHelper.parseColor(item.color)?.let {
            // The tint is set or cleared on every bind, so a recycled row never keeps the dot
            // colour of the item it showed before.
            holder.itemView.findViewById<ImageView>(R.id.iv_dot)?.setColorFilter(it)
        } ?: holder.itemView.findViewById<ImageView>(R.id.iv_dot)?.clearColorFilter()
    }
}
