package com.torraro.retail.photoeditor.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.R
import com.torraro.retail.photoeditor.model.PhotoItem
import com.bumptech.glide.Glide

/**
 * Pages of the photo viewer, one full photo each, with a delete and an edit button. The buttons
 * report the page's position; the activity changes the list and notifies this adapter.
 */
class PhotoViewerAdapter(
    private val sources: List<PhotoItem>,
    private val onDelete: (Int) -> Unit,
    private val onEdit: (Int) -> Unit
) : RecyclerView.Adapter<PhotoViewerAdapter.PhotoHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoHolder =
        PhotoHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_photo_viewer, parent, false))

    override fun onBindViewHolder(holder: PhotoHolder, position: Int) {
        Glide.with(holder.itemView.context)
            .load(sources[position].url)
            .fitCenter()
            .into(holder.ivPhoto)
        // The position is read when tapped, since removals shift the pages after this one.
        holder.ivDelete.setOnClickListener {
            if (holder.adapterPosition != RecyclerView.NO_POSITION) onDelete(holder.adapterPosition)
        }
        holder.ivEdit.setOnClickListener {
            if (holder.adapterPosition != RecyclerView.NO_POSITION) onEdit(holder.adapterPosition)
        }
    }

    override fun getItemCount(): Int = sources.size

    class PhotoHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivPhoto: ImageView = itemView.findViewById(R.id.iv_photo)
        val ivDelete: ImageView = itemView.findViewById(R.id.iv_delete)
        val ivEdit: ImageView = itemView.findViewById(R.id.iv_edit)
    }
}
