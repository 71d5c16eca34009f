/*
 * Wraps one RecyclerView row view, passing it straight to the ViewHolder base.
 */
package com.torraro.retail.fragment.question.multiplequestion.viewholder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class ImageSingleChoiceMultipleHolder(view: View) : RecyclerView.ViewHolder(view) {

}
