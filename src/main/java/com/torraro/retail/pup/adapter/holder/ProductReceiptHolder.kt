/*
 * Wraps a product receipt row view without caching any of its child views.
 */
package com.torraro.retail.pup.adapter.holder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class ProductReceiptHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

}
