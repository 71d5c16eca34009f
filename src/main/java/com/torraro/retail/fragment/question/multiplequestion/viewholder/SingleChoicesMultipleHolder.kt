/*
 * Holds one RecyclerView item view, passing it straight to the ViewHolder base.
 */
package com.torraro.retail.fragment.question.multiplequestion.viewholder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class SingleChoicesMultipleHolder(view: View) : RecyclerView.ViewHolder(view) {

}
