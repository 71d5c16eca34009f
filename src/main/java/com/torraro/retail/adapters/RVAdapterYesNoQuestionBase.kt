/*
 * Base for yes/no question adapters. It supplies a delete button that forwards its answer to
 * onDeleteClick, and a test for answers whose input type marks them as added by the user.
 */
package com.torraro.retail.adapters

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.models.AnswerModel
import com.torraro.retail.models.YesNo.YesNoInputType
import com.torraro.retail.view.setOnSingleClickListener

abstract class RVAdapterYesNoQuestionBase : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Function For Option
     */
    var onDeleteClick: ((AnswerModel) -> Unit)? = null

    fun initDeleteButton(view: View?, item: AnswerModel) {
        view?.visibility = View.VISIBLE
        // While onDeleteClick is unset, the click does nothing.
        view?.setOnSingleClickListener {
            onDeleteClick?.invoke(item)
        }
    }

    fun isItemAddedByUser(inputType: String?): Boolean {
        return (inputType == YesNoInputType.ITEM_ADDED_BY_USER.type)
    }
}
