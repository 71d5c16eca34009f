/*
 * Binds a list of ImageModel items to vertical photo rows. Glide loads each url into the row
 * image, and an optional comment text shows below it. Views are looked up on every bind. Tapping a
 * row passes the whole source list and the tapped position to the caller.
 */
package com.torraro.retail.models

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.R
import com.bumptech.glide.Glide

class VerticalImageAdapter(
    private var sources: List<ImageModel>,
    private val itemClick: ((List<ImageModel>, Int) -> Unit)?
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Inflated with attachToRoot false so that the RecyclerView, not the inflater, attaches
        // the row.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.rv_item_photo_view_vertical, parent, false)

        return ViewHolder(view)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int {
        return sources.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val imageModel = sources[position]

        // A null or blank url skips the Glide load and clears the recycled image.
        val photoView = holder.itemView.findViewById<ImageView>(R.id.iv_photo)
        if (imageModel.url?.isNotBlank() == true) {
            Glide.with(holder.itemView.context).load(imageModel.url)
                .into(photoView)
        } else {
            Glide.with(holder.itemView.context).clear(photoView)
            photoView.setImageDrawable(null)
        }

        holder.itemView.setOnClickListener {
            // The position is read at tap time rather than captured at bind time, so it stays
            // correct after items move.
            itemClick?.invoke(sources, holder.absoluteAdapterPosition)
        }
        imageModel.comment?.let {
            holder.itemView.findViewById<TextView>(R.id.tv_photo_comment)?.text = it
        }

        // A null comment leaves the recycled text unchanged but still hides it, because null fails
        // the blank check.
        holder.itemView.findViewById<TextView>(R.id.tv_photo_comment)?.visibility =
            if (imageModel.comment?.isNotBlank() == true) View.VISIBLE else View.GONE
    }
}
