/*
 * Order row model; two items match when their orderId values are equal, including when both are
 * null.
 */
package com.torraro.retail.masan.questions.timelines.models

import com.torraro.retail.base.recycle.ItemChangeAble

class OrderIdModel: ItemChangeAble {

    var orderId: String? = null

    override fun areItemsTheSame(newData: Any): Boolean {
        return newData is OrderIdModel && this.orderId == newData.orderId
    }
}
