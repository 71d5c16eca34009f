/*
 * Holds a single RecyclerView item view, given unchanged to ViewHolder.
 */
package com.torraro.retail.fragment.question.multiplequestion.viewholder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class ClickMapQuestionHolder(view: View) : RecyclerView.ViewHolder(view) {

}
