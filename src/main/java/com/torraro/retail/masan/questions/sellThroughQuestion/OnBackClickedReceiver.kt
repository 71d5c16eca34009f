package com.torraro.retail.masan.questions.sellThroughQuestion

/**
 * POMultiPriceConfirmFragment registers its back receiver under this name; BackClickedReceiver is
 * that receiver (save, then back to the PO question).
 */
typealias OnBackClickedReceiver = BackClickedReceiver
