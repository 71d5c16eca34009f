package com.torraro.retail.pup.model

/**
 * The receipt detail lists the list_product entries of an OrderDataModel, which are
 * OrderProductModel rows (PupProductDetailAdapter binds them as such), so this name is the same
 * type.
 */
typealias ProductResult = OrderProductModel
