/*
 * Holds one product row's views: the product code text, the selection icon and the meta-content
 * container, each looked up once when the holder is created.
 */
package com.torraro.retail.masan.questions.productReceipt

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.R

class ProductReceiptHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val tv_product_code: TextView = itemView.findViewById(R.id.tv_product_code)
    val iv_select: ImageView = itemView.findViewById(R.id.iv_select)
    val ll_meta_content: LinearLayout = itemView.findViewById(R.id.ll_meta_content)
}
