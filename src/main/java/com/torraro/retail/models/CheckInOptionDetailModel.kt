package com.torraro.retail.models

/**
 * CheckInOptionDao is declared with this name while its committed CheckInOptionDao_Impl and its
 * callers work on CheckInOptionModel rows; both names stand for the one Room entity.
 */
typealias CheckInOptionDetailModel = CheckInOptionModel
