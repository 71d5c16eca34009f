/*
 * Shows a dialog with the expire-within-a-year string, using the date row's item view for its
 * context.
 */
package com.torraro.retail.adapters.yesnoflexible

import com.torraro.retail.R
import com.torraro.retail.fragment.question.yesNoQuestion.YesNoQuestionHelper

class ShowMessageCallback(private val holder: FlexibleYesNoAdapter.DateViewHolder): () -> Unit {
    override fun invoke() {
        val context = holder.itemView.context
        YesNoQuestionHelper.showDialogMessage(context.getString(R.string.message_expire_within_a_year),
            context)
    }
}
