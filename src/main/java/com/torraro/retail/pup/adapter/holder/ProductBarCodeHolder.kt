/*
 * Holds the views of one product barcode row, found by id once at construction so an adapter can
 * fill the name, code and inventory label without repeated lookups.
 */
package com.torraro.retail.pup.adapter.holder

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.R

class ProductBarCodeHolder(itemView: View):
        RecyclerView.ViewHolder(itemView) {

    val ll_inventory: LinearLayout = itemView.findViewById(R.id.ll_inventory)
    val tv_product_name         = itemView.findViewById<TextView>(R.id.tv_product_name)
    val tv_product_code         = itemView.findViewById<TextView>(R.id.tv_product_code)
    val tv_inventory_label      = itemView.findViewById<TextView>(R.id.tv_inventory_label)
}
