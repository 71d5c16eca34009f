/*
 * Lists taken photos by path, with a delete button on each cell. The adapter keeps the list it was
 * given and removes entries from it in place, so the caller holding the same list sees each
 * deletion.
 */
package com.torraro.retail.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.R
import com.bumptech.glide.Glide

class PhotoAdapter(private val sources: ArrayList<String>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_take_picture, parent, false)
        return ViewHolder(view)

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = sources[position]

        // Blank paths load nothing, and the view is cleared of any image it already had.
        if(item.isNotBlank()) {
            Glide.with(holder.itemView.context).load(item).centerCrop()
                .into(holder.itemView.findViewById<ImageView>(R.id.iv_image))
        } else {
            val image = holder.itemView.findViewById<ImageView>(R.id.iv_image)
            // Clearing the Glide request stops an earlier load for this recycled view from filling
            // it after the current bind.
            Glide.with(holder.itemView.context).clear(image)
            image.setImageDrawable(null)
        }

        holder.itemView.findViewById<FrameLayout>(R.id.fl_delete).setOnClickListener {
            // Removes the entry at the holder's current position, which is also the position
            // notified.
            val pos = holder.adapterPosition
            // A holder that is no longer bound to an adapter position reports NO_POSITION, and the
            // tap is then ignored so no wrong entry is removed.
            if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
            sources.removeAt(pos)
            notifyItemRemoved(pos)
        }

    }

    override fun getItemCount(): Int = sources.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
