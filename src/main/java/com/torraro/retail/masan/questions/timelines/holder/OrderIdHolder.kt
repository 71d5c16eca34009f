/*
 * Holds the order id text view of one list row; it is null if the layout lacks that id.
 */
package com.torraro.retail.masan.questions.timelines.holder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.R

class OrderIdHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

    val tv_order_id: TextView? = itemView.findViewById(R.id.tv_order_id)

}
