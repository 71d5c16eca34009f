/*
 * Wraps one RecyclerView item view, handing it directly to ViewHolder.
 */
package com.torraro.retail.fragment.question.multiplequestion.viewholder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class SaleOutHolder(view: View) : RecyclerView.ViewHolder(view) {

}
