/*
 * Wraps a RecyclerView item view, handing it directly to ViewHolder.
 */
package com.torraro.retail.fragment.question.multiplequestion.viewholder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class POMultiplePriceHolder(view: View) : RecyclerView.ViewHolder(view) {

}
