/*
 * Wraps one item view for RecyclerView, forwarding it to ViewHolder.
 */
package com.torraro.retail.fragment.question.multiplequestion.viewholder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class RankingMultipleHolder(view: View) : RecyclerView.ViewHolder(view) {

}
