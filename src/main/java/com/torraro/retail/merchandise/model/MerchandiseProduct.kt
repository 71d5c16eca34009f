package com.torraro.retail.merchandise.model

/**
 * The previous-merchandise screen lists the MerchandiseModel entries of MerchandiseReponse, so
 * this name is the same type.
 */
typealias MerchandiseProduct = MerchandiseModel
