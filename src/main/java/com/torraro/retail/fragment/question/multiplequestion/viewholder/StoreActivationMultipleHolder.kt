/*
 * Holds one RecyclerView item view, handing it unchanged to the ViewHolder base.
 */
package com.torraro.retail.fragment.question.multiplequestion.viewholder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class StoreActivationMultipleHolder(view: View) : RecyclerView.ViewHolder(view) {

}
