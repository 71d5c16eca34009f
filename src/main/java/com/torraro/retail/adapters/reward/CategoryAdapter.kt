/*
 * Lists reward categories in a RecyclerView, with each row showing the category name and image,
 * and passes the tapped CategoryItem to itemClick. The category list is set at construction and
 * read by position in onBindViewHolder and getItemCount.
 */
package com.torraro.retail.adapters.reward

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.R
import com.torraro.retail.models.reward.CategoryItem
import com.torraro.retail.utils.AppUtils

class CategoryAdapter(
    private var categories: List<CategoryItem>,
    private val itemClick: ((CategoryItem) -> Unit)?
) :
    RecyclerView.Adapter<CategoryAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_simple_reward_menu, parent, false)
        )

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val item = categories[position]
        viewHolder.itemView.findViewById<TextView>(R.id.tv_title)?.text = item.categoryName
        AppUtils.loadImageToImageView(
            viewHolder.itemView.context,
            viewHolder.itemView.findViewById<ImageView>(R.id.ivLogo),
            item.categoryImage,
            false
        )
        // The click listener sits on the fl_click frame rather than the whole row. This lookup has
        // no null check, so binding throws if the layout lacks fl_click.
        viewHolder.itemView.findViewById<FrameLayout>(R.id.fl_click).setOnClickListener {
            itemClick?.invoke(item)
        }
    }

    override fun getItemCount(): Int = categories.size


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
