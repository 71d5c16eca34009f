/*
 * Shows an editable order row for a product that can be entered both by unit and by package, on
 * top of the common multi-price holder; reloadUi fills the price field and always shows both
 * quantity inputs with their label hints.
 */
package com.torraro.retail.masan.adapter.holder

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import com.torraro.retail.R
import com.torraro.retail.extension.visible
import com.torraro.retail.interfaces.SellThroughItemChangeListener
import com.torraro.retail.models.sellThroughModel.SubCategoryChild
import com.torraro.retail.utils.StringHelper

@SuppressLint("SetTextI18n")
class POOrderMultiplePriceHolder(
    itemView: View,
    private val dbPrice: Boolean,
    isPriceType: Boolean,
    isShowCode: Boolean,
    isShowPrice: Boolean,
    isUsedDynamicPrice: Boolean,
    allowDecimal: Int,
    listener: SellThroughItemChangeListener?,
    boxRoundMethod: Int,
    isConfirm: Boolean
) : POOrderMultiplePriceCommonHolder(
    itemView, boxRoundMethod, isShowCode, isShowPrice,
    isPriceType, isUsedDynamicPrice, allowDecimal, listener, isConfirm = isConfirm
) {
    /* ------------------       Declare widget           ------------------ */
    /* ------------------       End Declare widget           ------------------ */
    val imvProduct: ImageView = itemView.findViewById(R.id.iv_product)

    override fun reloadUi(item: SubCategoryChild) {
        super.reloadUi(item)
        // A positive priceCustom wins; otherwise isPriceType chooses the box price over the gross
        // price, so the single price field holds one price even though both inputs are shown.
        val price = when {
            item.priceCustom > 0 -> item.priceCustom.toString()
            isPriceType -> item.price_box
            else -> item.price_gross
        }
        // allowDecimal is passed to the comma formatter here, so the shown price follows the
        // allowed decimal places.
        etPrice.setText(StringHelper.convertStringToStringWithComma(price, allowDecimal))
        kgNumber.hint = item.unit_label
        kgLayoutHolder.visible()
        pkgNumber.hint = item.box_label
        pkgLayoutHolder.visible()
    }
}
