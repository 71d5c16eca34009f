/*
 * Binds one SubCategoryChild product row in an order-confirmation list and lets the user change
 * its quantity by typing or with the plus and minus buttons, and change its price when isDynamic
 * is set. reloadUi stores the item as currentData, and every later listener edits that same object
 * in place. Each edit follows the same order: write the new value into the item, clear any
 * selected promotion, notify the listener, then recompute and show the line total. isScanPub
 * switches between two modes. In scan-pub mode the count lives in quantity and the price field
 * shows the line total. Otherwise the count lives in unit and the price comes from schedule
 * pricing.
 */
package com.torraro.retail.masan.adapter.holder

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.R
import com.torraro.retail.extension.gone
import com.torraro.retail.extension.visible
import com.torraro.retail.fragment.question.yesNoQuestion.YesNoQuestionHelper
import com.torraro.retail.interfaces.SellThroughItemChangeListener
import com.torraro.retail.models.sellThroughModel.SubCategoryChild
import com.torraro.retail.utils.AppUtils
import com.torraro.retail.utils.Log
import com.torraro.retail.utils.NumberFormatHelper
import com.torraro.retail.utils.StringHelper
import com.torraro.retail.view.DecimalTextWatcher
import com.torraro.retail.view.OnEditTextDataChange
import com.bumptech.glide.Glide
import org.jetbrains.anko.setTextColorResource

/**
 * The constructor flags are fixed for the life of the holder, so a holder built for one mode is
 * never reconfigured for another. Only the bound item changes between binds.
 */
@SuppressLint("SetTextI18n")
class POOrderConfirmHolder(itemView: View,
                           private val isScanPub: Boolean,
                           private val isDynamic: Boolean,
                           private val isShowPrice: Boolean,
                           private val isShowCode: Boolean,
                           private val isShowTotal: Boolean,
                           private val isNegativeNumber: Boolean,
                           private val allowDecimal: Int,
                           val listener: SellThroughItemChangeListener?)
    : RecyclerView.ViewHolder(itemView) {
    /**
     * This is lateinit and assigned only in reloadUi. Any listener or originalPriceUnit read that
     * runs before the first bind throws UninitializedPropertyAccessException.
     */
    private lateinit var currentData: SubCategoryChild

    //public vars
    val tv_decrease: TextView = itemView.findViewById(R.id.tv_decrease)
    val et_num_of_product: EditText = itemView.findViewById(R.id.et_num_of_product)
    val tv_increase: TextView = itemView.findViewById(R.id.tv_increase)
    val iv_delete: ImageView = itemView.findViewById(R.id.iv_delete)
    val tv_total_price_item: TextView = itemView.findViewById(R.id.tv_total_price_item)
    val et_price: EditText = itemView.findViewById(R.id.et_price)
    val tv_product_price: TextView = itemView.findViewById(R.id.tv_product_price)
    val tv_previous_qty: TextView = itemView.findViewById(R.id.tv_previous_qty)
    // only bound in scan-pub mode
    internal var tv_total_pack_number: TextView? = null
    internal var tv_product_discount_price: TextView? = null

    private val tv_product_name: TextView = itemView.findViewById(R.id.tv_product_name)
    private val tv_currency_unit: TextView = itemView.findViewById(R.id.tv_currency_unit)
    private val tv_product_code: TextView = itemView.findViewById(R.id.tv_product_code)
    private val iv_product: ImageView = itemView.findViewById(R.id.iv_product)

    /**
     * Read on each use, so it follows the price_unit of the item currently bound.
     */
    private val originalPriceUnit: String get() = currentData.price_unit ?: ""
    /**
     * Captured at bind time and passed to removePromotion and schedule pricing, so the price
     * follows the date the item was bound with.
     */
    var selectedDate: String? = null
        private set

    /**
     * The listeners are attached once per holder, not once per bind. They act on whatever item
     * currentData points to when they fire.
     */
    init {
        if (isScanPub) {
            tv_total_pack_number = itemView.findViewById(R.id.tv_total_pack_number)
            tv_product_discount_price = itemView.findViewById(R.id.tv_product_discount_price)
        }

        if (isDynamic) {
            et_price.isEnabled = true
            et_price.addTextChangedListener(DecimalTextWatcher(et_price, object : OnEditTextDataChange {
                override fun onItemChange(s: String?, priceCustom: Double) {
                    // -1 is RecyclerView's no-position value for a detached holder. The focus
                    // check limits reactions to user typing, because setText calls made by this
                    // class also fire the watcher.
                    if (adapterPosition != -1 && et_price.isFocused) {
                        currentData.apply {
                            price_gross = priceCustom.toString()
                            this.priceCustom = priceCustom
                            // false keeps et_price from being rewritten while the user is typing
                            // in it, so only the promotion colour is reset.
                            removePromotion(this, selectedDate, false)
                            listener?.onItemChange(this)
                            updateTotalView(calculateTotalPrice(this))
                        }

                    }
                }
            }, allowDecimal))
        } else {
            et_price.isEnabled = false
        }

        et_num_of_product.addTextChangedListener(DecimalTextWatcher(et_num_of_product, object : OnEditTextDataChange {
            override fun onItemChange(s: String?, quantity: Double) {
                if (adapterPosition != -1 && et_num_of_product.isFocused) {
                    currentData.apply {
                        // Both fields take the typed value, so the count is correct in either
                        // mode.
                        this.quantity = quantity
                        this.unit = quantity
                        removePromotion(this, selectedDate)
                        listener?.onItemChange(this)
                        updateTotalView(calculateTotalPrice(this))
                    }
                }
            }
        }, allowDecimal))

        tv_increase.setOnClickListener {
            currentData.apply {
                // Scan-pub mode counts in quantity, the other mode in unit. For example, unit 2.0
                // becomes 3.0 and is written back to the quantity field in the current locale
                // format.
                if (isScanPub) {
                    quantity += 1
                    et_num_of_product.setText(NumberFormatHelper.convertUSFormatToCurrent(
                            StringHelper.convertPriceFromDouble(quantity, allowDecimal)))
                } else {
                    unit += 1
                    et_num_of_product.setText(NumberFormatHelper.convertUSFormatToCurrent(
                            StringHelper.convertPriceFromDouble(unit, allowDecimal)))
                }
                removePromotion(this, selectedDate)
                listener?.onItemChange(this)
                updateTotalView(calculateTotalPrice(this))
            }
        }

        tv_decrease.setOnClickListener {
            currentData.apply {
                if (isScanPub) {
                    // In scan-pub mode any quantity of 1 or below is clamped to zero. For example,
                    // 0.5 becomes 0.0 rather than -0.5.
                    if (quantity > 1) {
                        quantity -= 1
                    } else {
                        quantity = 0.0
                    }
                    et_num_of_product.setText(NumberFormatHelper.convertUSFormatToCurrent(
                            StringHelper.convertPriceFromDouble(quantity, allowDecimal)))
                } else {
                    // A unit above 1 is decremented. If negatives are allowed it keeps decreasing
                    // (1 becomes 0, then -1). Otherwise it is clamped to 0 and unit_text is
                    // cleared.
                    when {
                        this.unit > 1 -> this.unit -= 1
                        isNegativeNumber -> this.unit -= 1
                        else -> {
                            this.unit = 0.0
                            this.unit_text = null
                        }
                    }
                    et_num_of_product.setText(NumberFormatHelper.convertUSFormatToCurrent(
                            StringHelper.convertPriceFromDouble(unit, allowDecimal)))
                }

                removePromotion(this, selectedDate)
                listener?.onItemChange(this)
                updateTotalView(calculateTotalPrice(this))
            }
        }
    }

    /**
     * Writes the price field for the item. With a fixed price in scan-pub mode it shows init_price
     * times quantity; for example, "10" and 3 give 30. In the other mode it shows the schedule
     * price for selectedDate. With a dynamic price, the field changes only when price_gross is
     * above zero and is otherwise left as it was. In every case the total and the promotion colour
     * are refreshed afterward.
     */
    fun updateCustomPrice(item: SubCategoryChild, selectedDate: String?) {
        if (!isDynamic) {
            if (isScanPub) {
                val finalPrice = AppUtils.convertStringToDouble(item.init_price) * item.quantity
                et_price.setText(NumberFormatHelper.convertUSFormatToCurrent(
                        StringHelper.convertStringToStringWithComma(finalPrice.toString(), allowDecimal)))
            } else {
                item.run {
                    et_price.setText(NumberFormatHelper.convertUSFormatToCurrent(YesNoQuestionHelper.getSchedulePrice(selectedDate, scheduleGroupPricing, schedulePricing, item.init_price, this)))
                }
            }
        } else {
            val priceGross = AppUtils.convertStringToDouble(item.price_gross)
            if (priceGross > 0) {
                if (isScanPub) {
                    val finalPrice = priceGross * item.quantity
                    et_price.setText(NumberFormatHelper.convertUSFormatToCurrent(
                            StringHelper.convertStringToStringWithComma(finalPrice.toString(), allowDecimal)))
                } else {
                    item.run {
                        et_price.setText(NumberFormatHelper.convertUSFormatToCurrent(YesNoQuestionHelper.getSchedulePrice(selectedDate, scheduleGroupPricing, schedulePricing, item.price_gross, this)))
                    }
                }
            }
        }
        updateTotalView(calculateTotalPrice(item))
        updateDiscountPriceColor(item)
    }

    /**
     * A selected promotion turns the price field blue so that a discounted price stands out.
     */
    fun updateDiscountPriceColor(child: SubCategoryChild?) {
        val textColor = if (child?.selectedPromotion != null) R.color.water_blue else R.color.unread_dark
        et_price.setTextColorResource(textColor)
    }

    private fun updateTotalView(totalPrice: String) {
        if (isShowTotal) tv_total_price_item.apply {
            // The result reads "<label>: <total> <price_unit>". originalPriceUnit is read from the
            // current item at this moment.
            text = context.resources.getString(R.string.field_satff_total) + ": $totalPrice $originalPriceUnit"
        }

        // In scan-pub mode the price field doubles as the line-total display. It is skipped while
        // focused so the user's own input is not overwritten.
        if (isScanPub && !et_price.isFocused) et_price.setText(totalPrice)
    }

    /**
     * Besides returning the formatted total, this stores the unformatted value in
     * child.totalAmount. A zero count returns "0" early and leaves totalAmount unchanged.
     */
    private fun calculateTotalPrice(child: SubCategoryChild): String {
        if ((if (isScanPub) child.quantity else child.unit) == 0.0) return "0"

        var price = 0.0
        if (isScanPub) {
            // The unit price is discounted_price when it is non-empty and nonzero, otherwise
            // price_gross, otherwise 0. For example, discounted "8", gross "10" and quantity 2
            // give 16, while discounted "0" gives 20.
            price = if (child.discounted_price.isNullOrEmpty()) {
                if (!child.price_gross.isNullOrEmpty()) child.price_gross.toDouble() else 0.0
            } else if (child.discounted_price.toDouble() == 0.0) {
                if (!child.price_gross.isNullOrEmpty()) child.price_gross.toDouble() else 0.0
            }
            else child.discounted_price.toDouble()
        } else
            price = if (child.priceCustom > 0) child.priceCustom else child.initPriceDouble

        val finalPrice = if (isScanPub) {
            price * child.quantity
        } else {
            price * child.unit
        }

        child.totalAmount = finalPrice
        return StringHelper.convertPriceFromDouble(finalPrice, allowDecimal)
    }

    /**
     * Meant to be called on every bind. currentData and selectedDate are set first because the
     * listeners and the total label read them.
     */
    fun reloadUi(item: SubCategoryChild, selectedDate: String?) {
        currentData = item
        this.selectedDate = selectedDate
        tv_product_name.text = item.name
        tv_currency_unit.text = item.price_unit

        val thumbnail = item.thumbnail
        // Only the first thumbnail is loaded. A failed load or an empty list shows the default
        // placeholder.
        if (thumbnail != null && thumbnail.size > 0) {
            Glide.with(iv_product.context)
                    .load(thumbnail[0])
                    .error(R.drawable.default_placeholder)
                    .into(iv_product)
        } else {
            Glide.with(iv_product.context)
                    .load(R.drawable.default_placeholder)
                    .into(iv_product)
        }

        if (isShowCode) {
            tv_product_code.text = item.code
            tv_product_code.visible()
        } else {
            tv_product_code.gone()
        }

        if (isShowPrice) {
            tv_product_price.apply {
                // A null or empty price_unit is shown as an empty string, so no "null" text
                // appears.
                val priceUnit = if (TextUtils.isEmpty(item.price_unit)) "" else item.price_unit
                text = "${NumberFormatHelper.convertUSFormatToCurrent(StringHelper.convertStringToStringWithComma(item.init_price, allowDecimal))} $priceUnit"
                visible()
            }

        } else {
            tv_product_price.gone()
        }

        // A quantity of zero or below leaves the field empty instead of showing 0.
        if (isScanPub) {
            if (item.quantity > 0)
                et_num_of_product.setText(NumberFormatHelper.convertUSFormatToCurrent(
                        StringHelper.convertStringToStringWithComma(item.quantity.toString(), allowDecimal)))
            else
                et_num_of_product.setText(null)
        } else {
            // A zero unit is shown only when isInputZeroUnit says zero was entered deliberately.
            // When negatives are allowed, a negative unit is also shown.
            if (item.unit > 0.0 || item.isInputZeroUnit()) {
                et_num_of_product.setText(NumberFormatHelper.convertUSFormatToCurrent(
                        StringHelper.convertStringToStringWithComma(item.unit.toString(), allowDecimal)))
            } else {
                Log.d("Orin", "248 item.unit: ${item.unit}")
                if (isNegativeNumber) {
                    if (item.unit == 0.0) et_num_of_product.setText(null)
                    else {
                        Log.e("Orin", "248 item.unit: ${StringHelper.convertPriceFromDouble(item.unit)}")
                        et_num_of_product.setText(NumberFormatHelper.convertUSFormatToCurrent(StringHelper.convertPriceFromDouble(item.unit)))
                    }
                } else et_num_of_product.setText(null)
            }
            // Only the non-scan-pub bind refreshes the price field from pricing data here.
            updateCustomPrice(item, selectedDate)
        }

        if (isShowTotal) {
            updateTotalView(calculateTotalPrice(item))
            tv_total_price_item.visible()
        } else {
            tv_total_price_item.gone()
            // The adapter's bind sets the scan-pub price text; only the colour is reset here.
            if (isScanPub) updateDiscountPriceColor(item)
        }
    }

    /**
     * Clears the promotion flags on the item. Only when a promotion was actually selected does it
     * then redraw: the full price when isUpdatePrice is true, or just the colour when it is false.
     */
    fun removePromotion(child: SubCategoryChild?, selectedDate: String?, isUpdatePrice: Boolean = true) {
        child?.run {
            if (isShowPromotion == true) isShowPromotion = false
            if (selectedPromotion != null) {
                selectedPromotion = null

                if (isUpdatePrice) updateCustomPrice(this, selectedDate)
                else updateDiscountPriceColor(this)
            }
        }
    }

}
