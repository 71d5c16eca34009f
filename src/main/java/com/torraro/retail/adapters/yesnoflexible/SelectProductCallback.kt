/*
 * Replaces an option's selectedProducts with the picker's list rather than merging, so products
 * missing from it are dropped. It then refreshes the product text and fires updateValueEvent.
 */
package com.torraro.retail.adapters.yesnoflexible

import com.torraro.retail.models.VMProduct
import com.torraro.retail.models.YesNoOptionModel

class SelectProductCallback(private val item: YesNoOptionModel,
                            private val holder: FlexibleYesNoAdapter.ProductViewHolder,
                            private val updateValueEvent: (() -> Unit)?): (List<VMProduct>) -> Unit {
    override fun invoke(it: List<VMProduct>) {
        item.selectedProducts.clear()
        item.selectedProducts.addAll(it)
        FlexibleYesNoAdapter.updateProductText(holder, item)
        updateValueEvent?.invoke()
    }
}
