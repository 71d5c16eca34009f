/*
 * Wraps a single RecyclerView row view, forwarding it to ViewHolder.
 */
package com.torraro.retail.fragment.question.multiplequestion.viewholder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class SliderQuestionHolder(view: View) : RecyclerView.ViewHolder(view) {

}
