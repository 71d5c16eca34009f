/*
 * Shows up to five photo URLs in a flexbox-managed grid, and marks the fifth cell with a count of
 * the photos beyond it. Each bind loads the image through Glide and sizes the cell with a flex
 * basis taken from its position and the full source count. It also sets a click that reports the
 * bound position to the caller.
 */
package com.torraro.retail.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.R
import com.torraro.retail.utils.TimelineUtils
import com.bumptech.glide.Glide
import com.google.android.flexbox.FlexboxLayoutManager

class FlexboxPhotoAdapter(private val sources: List<String>, private val itemClick: (Int) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_flexbox_photo, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val source = sources[position]
        Glide.with(holder.itemView.context)
                .load(source)
                .override(720)
                .into(holder.itemView.findViewById<ImageView>(R.id.iv_flexbox))

        val param = holder.itemView.findViewById<FrameLayout>(R.id.root_view)
                .layoutParams
        // The flex values are set only when the cell sits in a FlexboxLayoutManager; a grow of 1
        // lets the cells on a row stretch to fill leftover width.
        if (param is FlexboxLayoutManager.LayoutParams) {
            param.flexGrow = 1f
            param.flexBasisPercent = TimelineUtils.getBasisPercent(position, sources.size)
        }

        holder.itemView.setOnClickListener {
            itemClick(position)
        }

        showRemainingPhotos(position, holder)

    }

    /**
     * Example: 8 sources give 5 cells, and position 4 shows "+3". With 5 or fewer sources the
     * label stays hidden, and every other position hides it so a recycled holder drops an old
     * label.
     */
    fun showRemainingPhotos(position: Int, holder: RecyclerView.ViewHolder) {
        if (position == 4 && enableRemainingPhoto(sources.size)) {
            holder.itemView.findViewById<TextView>(R.id.tv_remaning_photo).text =
                "+${sources.size - 5}"
            holder.itemView.findViewById<TextView>(R.id.tv_remaning_photo).visibility =
                View.VISIBLE
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_remaning_photo).visibility = View.GONE
        }
    }

    override fun getItemCount() = if (sources.size <= 5) {
        sources.size
    } else {
        5
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    fun enableRemainingPhoto(size: Int): Boolean {
        return size > 5
    }

    companion object
}
