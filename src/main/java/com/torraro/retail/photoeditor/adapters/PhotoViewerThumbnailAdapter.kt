/*
 * Glide draws each photo center-cropped, and a frame view follows isSelect. The adapter only reads
 * isSelect, so the frame moves only after the owner updates the flags and notifies the changed
 * rows.
 */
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
 * Thumbnail strip of the photo viewer. The photo whose isSelect is set gets a frame; tapping a
 * thumbnail reports its position to onClick.
 */
class PhotoViewerThumbnailAdapter(
    private val sources: List<PhotoItem>,
    private val onClick: (Int) -> Unit
) : RecyclerView.Adapter<PhotoViewerThumbnailAdapter.ThumbnailHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThumbnailHolder =
        ThumbnailHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_photo_viewer_thumbnail, parent, false)
        )

    override fun onBindViewHolder(holder: ThumbnailHolder, position: Int) {
        val item = sources[position]
        // A Glide load into a reused ImageView replaces the previous row's request, so a recycled
        // holder does not end up showing an old photo.
        Glide.with(holder.itemView.context)
            .load(item.url)
            .centerCrop()
            .into(holder.ivThumbnail)
        // Both states are set because holders are reused; INVISIBLE keeps the frame's layout
        // space, unlike GONE.
        holder.vSelected.visibility = if (item.isSelect) View.VISIBLE else View.INVISIBLE
        holder.itemView.setOnClickListener {
            if (holder.adapterPosition != RecyclerView.NO_POSITION) onClick(holder.adapterPosition)
        }
    }

    override fun getItemCount(): Int = sources.size

    class ThumbnailHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivThumbnail: ImageView = itemView.findViewById(R.id.iv_thumbnail)
        val vSelected: View = itemView.findViewById(R.id.v_selected)
    }
}
