package com.torraro.retail.masan.questions.sellThroughQuestion

import android.content.IntentFilter

/**
 * POMultiPriceConfirmFragment registers its back receiver under this name; BackClickedReceiver is
 * that receiver (save, then back to the PO question).
 */
typealias OnBackClickedReceiver = BackClickedReceiver

/**
 * Matches the broadcast SurveyQuestionActivity.onBackPressed sends while a product detail or
 * checkout view is open.
 */
fun createOnBackClickedFilter(): IntentFilter = IntentFilter("productDetailBackButtonClicked")
