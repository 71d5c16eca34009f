/*
 * Lists sub-category products as barcode rows that show the product name and its brandid, with the
 * inventory section always visible. Each row is a ProductBarCodeHolder over item_product_barcode.
 * bindData casts every item to SubCategoryChild before filling the row. Rows get no click handling
 * here.
 */
package com.torraro.retail.pup.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.R
import com.torraro.retail.base.recycle.BaseRecyclerAdapter
import com.torraro.retail.base.recycle.ItemChangeAble
import com.torraro.retail.extension.inflate
import com.torraro.retail.models.sellThroughModel.SubCategoryChild
import com.torraro.retail.pup.adapter.holder.ProductBarCodeHolder

class PupBarCodeProductAdapter : BaseRecyclerAdapter(null, false, false){

    override fun getItemView(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): View {
        return parent.inflate(R.layout.item_product_barcode)
    }

    override fun bindData(
        holder: RecyclerView.ViewHolder,
        data: ItemChangeAble,
        position: Int
    ) {
        // Any item that is not a SubCategoryChild throws on this cast.
        val mData = data as SubCategoryChild
        when (holder) {
            is ProductBarCodeHolder -> bindProductReceiptHolder(holder, mData)
        }
    }

    private fun bindProductReceiptHolder(
        holder: ProductBarCodeHolder,
        mData: SubCategoryChild
    ) {
        holder.tv_product_name?.text = mData.name
        // The code field is filled from brandid.
        holder.tv_product_code?.text = mData.brandid
        // Both inventory views are made visible on every bind, so a recycled row always shows its
        // inventory section.
        holder.ll_inventory.isVisible = true
        holder.tv_inventory_label?.visibility = View.VISIBLE

    }

    override fun getItemHolder(context: Context, parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // getItemView ignores viewType, so every row uses the same barcode layout.
        return ProductBarCodeHolder(getItemView(context, parent, viewType))
    }


}
