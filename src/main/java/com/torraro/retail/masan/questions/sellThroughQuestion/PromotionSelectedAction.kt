/*
 * Stores the chosen promotion, which may be null, on the item. It then marks the promotion as
 * shown and re-checks selection for the sale-out date.
 */
package com.torraro.retail.masan.questions.sellThroughQuestion

import com.torraro.retail.models.sellThroughModel.SubCategoryChild
import com.torraro.retail.promotion.model.PromotionModel

internal class PromotionSelectedAction(private val item: SubCategoryChild?, private val fragment: POSellThroughFragment) : Function1<PromotionModel?, Unit> {
    override fun invoke(it: PromotionModel?) {
        item?.selectedPromotion = it
        // Redraws only that row. A null list, or an item not in it (index -1), redraws nothing.
        fragment.orderAdapter.currentData?.indexOf(item)?.let {
            if (it >= 0) {
                fragment.orderAdapter.notifyItemChanged(it)
            }
        }
        item?.isShowPromotion = true
        fragment.checkToShowPromotionSelection(fragment.saleOutDate)
    }

}
