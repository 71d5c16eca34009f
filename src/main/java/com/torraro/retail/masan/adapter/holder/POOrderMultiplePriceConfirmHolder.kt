/*
 * Shows one confirm-screen order row for a product priced both by package and by unit, on top of
 * the common multi-price holder. reloadUi fills the price field, unit text and hints for each
 * quantity that is positive. updateTotalView is called with the label of one quantity. It writes
 * that line's total, and when the label is the unit convertBy converts from, it shows an estimate
 * in the other unit. That estimate is rounded by roundedType when converting from boxes and by
 * box_round_method when converting from units.
 */
package com.torraro.retail.masan.adapter.holder

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.torraro.retail.R
import com.torraro.retail.extension.gone
import com.torraro.retail.extension.visible
import com.torraro.retail.interfaces.SellThroughItemChangeListener
import com.torraro.retail.models.sellThroughModel.SubCategoryChild
import com.torraro.retail.utils.StringHelper
import java.math.BigDecimal
import java.math.MathContext
import java.math.RoundingMode
import java.util.Locale
import kotlin.math.floor
import kotlin.math.roundToInt

@SuppressLint("SetTextI18n")
class POOrderMultiplePriceConfirmHolder(
    itemView: View,
    isDisplayEstInfo: String?,
    roundMethod: Int,
    private val convertBy: Int,
    isShowCode: Boolean,
    isPriceType: Boolean,
    isUsedDynamicPrice: Boolean,
    isShowTotalAmount: Boolean,
    isShowPrice: Boolean,
    allowDecimal: Int,
    listener: SellThroughItemChangeListener?,
    maxWidthLabelUnit: Float?,
    boxRoundMethod: Int,
    isConfirm: Boolean
) : POOrderMultiplePriceCommonHolder(
    itemView, boxRoundMethod, isShowCode,
    isShowPrice, isPriceType, isUsedDynamicPrice, allowDecimal, listener, maxWidthLabelUnit, isConfirm
) {
    private val estTitle: String? = isDisplayEstInfo
    private val isShowTotal: Boolean = isShowTotalAmount
    // round_method 1 or 2 rounds up, anything else down, as QuestionModel.getRoundMethod().
    private val roundedType: RoundingMode = if (roundMethod == 1 || roundMethod == 2) RoundingMode.UP else RoundingMode.DOWN

    /* ------------------       Declare widget           ------------------ */
    private val totalPrice: TextView = itemView.findViewById(R.id.tv_total_price_item)
    private val estPrice: TextView = itemView.findViewById(R.id.tv_est_price_item)
    /* ------------------       End Declare widget           ------------------ */
    val imvDelete: ImageView = itemView.findViewById(R.id.iv_delete)

    /**
     * Both branches write etPrice and tvPriceUnit, so when unit_pkg and unit are both positive the
     * unit branch, run second, wins: the field ends up with priceCustom or price_gross and the
     * text reads price_unit/unit_label.
     */
    override fun reloadUi(item: SubCategoryChild) {
        super.reloadUi(item)
        if (item.unit_pkg > 0) {
            // A positive priceCustom overrides the list price; it is a number turned into text,
            // while price_box is already a string.
            val price = (if (item.priceCustom > 0) item.priceCustom.toString() else item.price_box)
            etPrice.setText(StringHelper.convertStringToStringWithComma(price))
            pkgNumber.hint = item.box_label
            tvPriceUnit.text = item.price_unit + "/" + item.box_label
            pkgLayoutHolder.visible()
        } else pkgLayoutHolder.gone()
        if (item.unit > 0) {
            val price = (if (item.priceCustom > 0) item.priceCustom.toString() else item.price_gross)
            etPrice.setText(StringHelper.convertStringToStringWithComma(price))
            kgNumber.hint = item.unit_label
            tvPriceUnit.text = item.price_unit + "/" + item.unit_label
            kgLayoutHolder.visible()
        } else kgLayoutHolder.gone()
    }

    /**
     * id picks which quantity and price feed the total. If id equals neither label, qty stays
     * null, the total text keeps its previous value, and the estimate is hidden because isMatched
     * stays false. If both labels are equal, the unit branch is taken.
     */
    override fun updateTotalView(item: SubCategoryChild, id: String) {
        if (isShowTotal) {
            totalPrice.visible()
            var isMatched = false
            var qty: Double? = null
            var price = 0.0
            when (id) {
                item.unit_label -> {
                    // The estimate is only shown for the unit convertBy converts from: 2 means
                    // from units, 1 means from boxes.
                    isMatched = (convertBy == 2)
                    price = if (item.priceCustom > 0) item.priceCustom else item.initPriceDouble
                    qty = item.unit
                }
                item.box_label -> {
                    isMatched = (convertBy == 1)
                    price = if (item.priceCustom > 0) item.priceCustom else item.boxPriceDouble
                    qty = item.unit_pkg
                }
                else -> {
                }
            }
            // Update total price
            if (qty != null) {
                // The format is filled with id, the total and price_unit; for example qty 2.5 at
                // price 40000 gives 100000, formatted with allowDecimal.
                val totalFormat = totalPrice.context.getString(R.string.multi_price_total_each_item)
                totalPrice.text = String.format(
                    totalFormat, id, calculateTotalPrice(qty, price),
                    item.price_unit
                )
            }

            // Update estimate
            val isByPackage = (convertBy == 1)

            // The estimate is labelled with the other unit: unit_label when converting from boxes
            // (convertBy 1), box_label otherwise.
            updateEstimate(
                isMatched, qty, item.unit_box,
                item.unit, if (isByPackage) item.unit_label else item.box_label, roundedType
            )

        }
    }

    private fun updateEstimate(
        isMatched: Boolean,
        qty: Double?,
        packing: Double,
        unit: Double,
        unitUOM: String,
        roundedType: RoundingMode
    ) {
        when {
            isMatched && qty != null -> {
                // A packing of 0 counts as 1
                val mPacking = if (packing == 0.0) (if (convertBy == 2) unit else 1.0) else {
                    if (convertBy == 2) unit / packing else packing
                }

                estPrice.visible()

                val format = estPrice.context.getString(R.string.multi_price_est_each_item)
                // From boxes, qty 3 × packing 12 gives 36, rounded to allowDecimal places by
                // roundedType. From units, qty is not used again because mPacking already holds
                // the box count, so only box_round_method rounds it.
                val num = if (convertBy == 2) roundNewForPack(mPacking) else roundDouble(
                    qty * mPacking,
                    allowDecimal,
                    roundedType
                )
                estPrice.text =
                    String.format(
                        format, estTitle, unitUOM,
                        StringHelper.convertPriceFromDouble(num, allowDecimal),
                        unitUOM.lowercase(Locale.getDefault())
                    )
            }
            else -> {
                estPrice.gone()
            }
        }
    }

    /**
     * box_round_method 0 keeps 2.5, 1 rounds to nearest with ties upward (2.5 becomes 3.0), and
     * any other value floors (2.5 becomes 2.0).
     */
    private fun roundNewForPack(num: Double): Double {
        return when (box_round_method) {
            0 -> num
            1 -> num.roundToInt().toDouble()
            else -> floor(num)
        }
    }

    /**
     * The product is not rounded here; the formatter applies allowDecimal.
     */
    private fun calculateTotalPrice(qty: Double, price: Double): String {
        return StringHelper.convertPriceFromDouble(qty * price, allowDecimal)
    }

    // Rounds to decimals places in type; with 1 decimal, UP turns 2.25 into 2.3 and DOWN into 2.2.
    // The product's binary noise past 15 digits goes first (3 x 0.7 gives 2.1 under DOWN).
    private fun roundDouble(num: Double, decimals: Int, type: RoundingMode): Double {
        // A negative decimals count is rejected, so allowDecimal must be zero or more whenever an
        // estimate from boxes is shown.
        if (decimals < 0) throw IllegalArgumentException()
        return BigDecimal(num.toString()).round(MathContext(15)).setScale(decimals, type).toDouble()
    }

}
