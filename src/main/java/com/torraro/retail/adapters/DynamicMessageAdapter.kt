/*
 * Shows a grid of message images with optional captions and reports the tapped position to
 * imageClick.
 */
package com.torraro.retail.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.R
import com.torraro.retail.models.dynamicmessage.DynamicMessageItem
import com.torraro.retail.utils.AppUtils

class DynamicMessageAdapter(private val source: List<DynamicMessageItem>, private var imageClick: ((Int) -> (Unit))?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_image_upload_multiple, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        val item = source[i]
        // The image is loaded only when the item has a url.
        item.url?.let {
            AppUtils.loadImageToImageViewLoading(holder.itemView.context, null, holder.itemView.findViewById<ImageView>(R.id.imageView),it,false)
        }

        holder.itemView.setOnClickListener {
            // Reports the position from bind time; a null callback means taps are ignored.
            imageClick?.invoke(i)
        }
        holder.itemView.findViewById<TextView>(R.id.tv_image_name).text = item.value
        // The caption row is hidden when the value is null, empty or whitespace.
        holder.itemView.findViewById<TextView>(R.id.tv_image_name).visibility = if(item.value.isNullOrBlank()) View.GONE else View.VISIBLE

    }

    override fun getItemCount(): Int {
        return source.size
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
