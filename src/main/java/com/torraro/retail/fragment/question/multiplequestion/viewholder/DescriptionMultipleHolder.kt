/*
 * Wraps one item view for RecyclerView, forwarding it to ViewHolder.
 */
package com.torraro.retail.fragment.question.multiplequestion.viewholder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class DescriptionMultipleHolder(view: View) : RecyclerView.ViewHolder(view) {

}
