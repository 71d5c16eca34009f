/*
 * Shows brand images in a RecyclerView from a BrandItem list given at construction and reports
 * taps through itemClick.
 */
package com.torraro.retail.adapters.reward

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.R
import com.torraro.retail.models.reward.BrandItem
import com.bumptech.glide.Glide

class BrandAdapter(
    private var sources: List<BrandItem>,
    private var itemClick: ((BrandItem) -> Unit)?
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_simple_reward, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = sources[position]
        // Glide shows the house_tree drawable while the brand image loads.
        Glide.with(holder.itemView.context).load(item.brandImage).placeholder(R.drawable.house_tree)
            .into(holder.itemView.findViewById<ImageView>(R.id.iv_brand))
        holder.itemView.setOnClickListener {
            // Taps on a brand with a null brandId are ignored, so the callback only receives items
            // that have an id.
            if (item.brandId != null) {
                itemClick?.invoke(item)
            }
        }
    }

    override fun getItemCount(): Int = sources.size


    /**
     * This is a plain holder with no cached views, so binding looks up the child views on every
     * call.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
