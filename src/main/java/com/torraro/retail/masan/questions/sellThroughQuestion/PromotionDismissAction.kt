/*
 * On dismissal, marks the item's promotion as shown and re-checks promotion selection for the
 * fragment's sale-out date.
 */
package com.torraro.retail.masan.questions.sellThroughQuestion

import com.torraro.retail.models.sellThroughModel.SubCategoryChild

internal class PromotionDismissAction(private val item: SubCategoryChild?, private val fragment: POSellThroughFragment) : Function0<Unit> {
    override fun invoke() {
        item?.isShowPromotion = true
        fragment.checkToShowPromotionSelection(fragment.saleOutDate)
    }

}
