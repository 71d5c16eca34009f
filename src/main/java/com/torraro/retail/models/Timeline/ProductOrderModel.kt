/*
 * Serializable model of an order amount, which is read-only outside the class, and a freely
 * settable order type.
 */
package com.torraro.retail.models.Timeline

import java.io.Serializable

class ProductOrderModel : Serializable {
    var amount: String? = null
        private set

    var typeOrder: String? = null
}
