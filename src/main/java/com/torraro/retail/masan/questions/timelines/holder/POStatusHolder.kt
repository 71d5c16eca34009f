/*
 * Caches the label and check icon of a filter row. Either is null when the inflated layout lacks
 * its id, and binding then skips it.
 */
package com.torraro.retail.masan.questions.timelines.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.R

class POStatusHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

    val tv_filter_status: TextView? = itemView.findViewById(R.id.tv_filter_status)
    val iv_select: ImageView? = itemView.findViewById(R.id.iv_select)

}
