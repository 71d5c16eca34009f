package com.torraro.retail.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.R
import com.bumptech.glide.Glide

/**
 * Shows the given photo paths with a delete button per tile. Deleting edits the passed list
 * itself.
 */
class PhotoAdapter(private val sources: ArrayList<String>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_take_picture, parent, false)
        return ViewHolder(view)

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = sources[position]

        // Blank paths load nothing, so the view keeps whatever image it already had.
        if(item.isNotBlank()) {
            Glide.with(holder.itemView.context).load(item).centerCrop()
                .into(holder.itemView.findViewById<ImageView>(R.id.iv_image))
        }

        holder.itemView.findViewById<FrameLayout>(R.id.fl_delete).setOnClickListener {
            // Removes by value, so with duplicate paths the first equal entry goes. The position
            // notified is the holder's current one.
            sources.remove(item)
            notifyItemRemoved(holder.adapterPosition)
        }

    }

    override fun getItemCount(): Int = sources.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
