/*
 * Holds a single RecyclerView item view, forwarding it directly to the ViewHolder base.
 */
package com.torraro.retail.fragment.question.multiplequestion.viewholder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class MultipleChoiceMultipleHolder(view: View) : RecyclerView.ViewHolder(view) {

}
