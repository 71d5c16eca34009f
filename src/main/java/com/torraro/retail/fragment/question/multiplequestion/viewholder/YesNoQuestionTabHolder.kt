/*
 * Holds one RecyclerView item view, passing it straight to ViewHolder.
 */
package com.torraro.retail.fragment.question.multiplequestion.viewholder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class YesNoQuestionTabHolder(view: View) : RecyclerView.ViewHolder(view) {

}
