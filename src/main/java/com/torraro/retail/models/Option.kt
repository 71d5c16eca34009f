package com.torraro.retail.models

/**
 * CheckInOptionAnswerConverter stores CheckInOptionModel.answers (a List<CheckInOptionAnswer>)
 * under this name, so it is the same type.
 */
typealias Option = CheckInOptionAnswer
