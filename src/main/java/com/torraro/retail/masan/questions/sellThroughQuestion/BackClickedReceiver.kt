/*
 * On any broadcast, saves the confirm fragment's data, then calls showPOQuestion on its question
 * activity with the fragment's question model and 0.
 */
package com.torraro.retail.masan.questions.sellThroughQuestion

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class BackClickedReceiver(private val fragment: POMultiPriceConfirmFragment): BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        fragment.saveData()
        fragment.questionActivity.showPOQuestion(fragment.questionModel, 0)
    }
}
