package com.torraro.retail.models

/**
 * CheckInAnswerConverter stores StoreModel.checkInAnswers (a List<CheckInAnswer>) under this
 * name, so it is the same type.
 */
typealias HeaderAnswer = CheckInAnswer
