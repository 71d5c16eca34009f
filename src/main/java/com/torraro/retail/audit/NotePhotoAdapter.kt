/*
 * Shows photo URLs in a RecyclerView, loading each into iv_photo with Glide. Taps are reported
 * with the full URL list and the tapped position.
 */
package com.torraro.retail.audit

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.R
import com.bumptech.glide.Glide

class NotePhotoAdapter(
    private val sources: List<String>,
    private val itemClick: ((sources: List<String>, position: Int) -> Unit)?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_photo, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val url = sources[position]

        // A blank URL cancels any pending Glide load and clears the drawable, so a recycled holder
        // never keeps the previous item's photo.
        if (!url.isNullOrBlank()) {
            Glide.with(holder.itemView.context)
                .load(sources[position])
                .into(holder.itemView.findViewById<ImageView>(R.id.iv_photo))
        } else {
            val imageView = holder.itemView.findViewById<ImageView>(R.id.iv_photo)
            Glide.with(holder.itemView.context).clear(imageView)
            imageView.setImageDrawable(null)
        }

        // The position is read when the tap happens, through adapterPosition, rather than captured
        // at bind time, so it reflects later moves. A null itemClick makes taps do nothing.
        holder.itemView.setOnClickListener {
            itemClick?.let { it1 ->
                it1(
                    sources,
                    holder.adapterPosition
                )
            }
        }
    }

    override fun getItemCount(): Int {
        return sources.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
