/*
 * Wraps a single RecyclerView row view, forwarding it directly to the ViewHolder base.
 */
package com.torraro.retail.fragment.question.multiplequestion.viewholder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class YesNoQuestionOneByOneHolder(view: View) : RecyclerView.ViewHolder(view) {

}
