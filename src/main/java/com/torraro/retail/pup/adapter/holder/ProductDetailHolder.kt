/*
 * Caches the views of one product detail row, covering name, quantity, price, an image and its
 * grouping view, all looked up once when the holder is built.
 */
package com.torraro.retail.pup.adapter.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.R
import com.torraro.retail.view.TextViewWithImages

class ProductDetailHolder(itemView: View):
        RecyclerView.ViewHolder(itemView) {

    var tv_history_sub_product        = itemView.findViewById<TextView>(R.id.tv_history_sub_product)
        private set
    var tv_history_sub_qty            = itemView.findViewById<TextView>(R.id.tv_history_sub_qty)
        private set
    /**
     * The price view is typed as TextViewWithImages, so the row layout must declare that custom
     * view under this id or the cast fails on construction.
     */
    var tv_history_sub_price          = itemView.findViewById<TextViewWithImages>(R.id.tv_history_sub_price)
        private set
    /**
     * Setters are private, so outside code reads these references but cannot replace them.
     */
    var ll_history_sub_holder         = itemView.findViewById<View>(R.id.ll_history_sub_holder)
        private set
    var iv_history_sub_image          = itemView.findViewById<ImageView>(R.id.iv_history_sub_image)
        private set
    var group_sub_image               = itemView.findViewById<View>(R.id.group_sub_image)
        private set
}
