/*
 * Holds a single RecyclerView row view, given unchanged to ViewHolder.
 */
package com.torraro.retail.fragment.question.multiplequestion.viewholder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class POSellThroughHolder(view: View) : RecyclerView.ViewHolder(view) {

}
