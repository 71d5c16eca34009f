/*
 * Supplies rows for a RecyclerView list of store locations through the BaseRecyclerAdapter hooks:
 * getItemView inflates a row and bindData fills it from an ItemChangeAble item.
 */
package com.torraro.retail.adapters.photoreport

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.R
import com.torraro.retail.base.recycle.BaseRecyclerAdapter
import com.torraro.retail.base.recycle.ItemChangeAble
import com.torraro.retail.models.StoreModel

class SelectLocationAdapter(private var itemClick: ((ItemChangeAble) -> Unit)?) :
    BaseRecyclerAdapter() {
    override fun getItemView(context: Context, parent: ViewGroup, position: Int): View {
        return LayoutInflater.from(context)
            .inflate(R.layout.item_select_store_location, parent, false)
    }

    override fun bindData(holder: RecyclerView.ViewHolder, data: ItemChangeAble, position: Int) {
        // Only StoreModel items are filled in and made clickable. Any other ItemChangeAble leaves
        // the row as inflated, with no click handler set here.
        if (data is StoreModel) {
            holder.itemView.findViewById<TextView>(R.id.tv_store_name)?.text = data.location_name
            holder.itemView.findViewById<TextView>(R.id.tv_address)?.text = data.address
            holder.itemView.setOnClickListener {
                itemClick?.invoke(data)
            }
        }
    }
}
