/*
 * Binds one product row to a SubCategoryChild and writes the user's quantity and price edits back
 * into that object. reloadUi must run on each bind before any input, because it sets currentData
 * and selectedDate, which the text watchers and +/- click handlers from init read and change.
 * Every quantity or dynamic-price edit goes through removePromotion, which clears any selected
 * promotion and refreshes the price field or its color, and then passes the changed item to the
 * optional listener. The price field is filled by updateCustomPrice, and updateSafeOff rebuilds
 * the discount label from initPriceDouble and priceCustom.
 */
package com.torraro.retail.masan.adapter.holder

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.R
import com.torraro.retail.fragment.question.yesNoQuestion.YesNoQuestionHelper
import com.torraro.retail.interfaces.SellThroughItemChangeListener
import com.torraro.retail.models.sellThroughModel.SubCategoryChild
import com.torraro.retail.utils.AppUtils
import com.torraro.retail.utils.Log
import com.torraro.retail.utils.NumberFormatHelper
import com.torraro.retail.utils.StringHelper
import com.torraro.retail.view.DecimalTextWatcher
import com.torraro.retail.view.OnEditTextDataChange
import com.torraro.retail.view.SquareImageView
import com.bumptech.glide.Glide
import org.jetbrains.anko.setTextColorResource

/**
 * Lint is suppressed because the sales-off label is built by joining a number with a resource
 * string. isDynamic makes the price field editable, isNegativeNumber lets the decrease button go
 * below zero, and allowDecimal and allowNegative go to the quantity watcher.
 */
@SuppressLint("SetTextI18n")
class POOrderHolder(
    itemView: View,
    private val isDynamic: Boolean,
    private val isShowPrice: Boolean,
    private val isShowCode: Boolean,
    private val isNegativeNumber: Boolean,
    private val allowNegative: Boolean,
    val allowDecimal: Int,
    private val disableDiscountPercent: String?,
    val listener: SellThroughItemChangeListener?
) : RecyclerView.ViewHolder(itemView) {
    private val tv_init_price: TextView = itemView.findViewById(R.id.tv_init_price)
    private val tv_product_code: TextView = itemView.findViewById(R.id.tv_product_code)
    /**
     * Nullable because the row layout may not contain this view; the nullable reference is passed
     * on to YesNoQuestionHelper.
     */
    private val tv_keywords: TextView? = itemView.findViewById(R.id.tv_keywords)
    private val tv_others: TextView? = itemView.findViewById(R.id.tv_others)
    private val tv_sales_off: TextView = itemView.findViewById(R.id.tv_sales_off)
    private val tv_product_name: TextView = itemView.findViewById(R.id.tv_product_name)
    private val et_price: EditText = itemView.findViewById(R.id.et_price)
    private val tv_currency_unit: TextView = itemView.findViewById(R.id.tv_currency_unit)
    private val tv_currency_unit_init: TextView = itemView.findViewById(R.id.tv_currency_unit_init)
    private val tv_decrease: TextView = itemView.findViewById(R.id.tv_decrease)
    val et_num_of_product: EditText = itemView.findViewById(R.id.et_num_of_product)
    private val tv_increase: TextView = itemView.findViewById(R.id.tv_increase)
    private val ll_init_price: LinearLayout = itemView.findViewById(R.id.ll_init_price)
    private val iv_product: SquareImageView = itemView.findViewById(R.id.iv_product)

    val ll_product_description: LinearLayout = itemView.findViewById(R.id.ll_product_description)
    val tv_previous_qty: TextView = itemView.findViewById(R.id.tv_previous_qty)

    /**
     * Set only by reloadUi. The listeners from init read it when they fire, so an event before the
     * first bind would throw UninitializedPropertyAccessException.
     */
    lateinit var currentData: SubCategoryChild
    /**
     * Only reloadUi writes this, so price refreshes started by edits use the same date as the last
     * bind.
     */
    var selectedDate: String? = null
        private set

    /**
     * init runs once per holder, but the holder is rebound to many items, so each listener reads
     * currentData when the event happens rather than capturing an item.
     */
    init {
        if (isDynamic) {
            et_price.isEnabled = true
            et_price.setText(null)
            et_price.addTextChangedListener(
                DecimalTextWatcher(et_price, object : OnEditTextDataChange {
                    override fun onItemChange(text: String?, unit: Double) {
                        // -1 means the holder has no adapter position. The focus check limits
                        // model updates to the user's own typing, so setText calls from reloadUi
                        // on an unfocused field are ignored.
                        if (adapterPosition != -1 && et_price.isFocused) {
                            currentData.apply {
                                Log.e("MANDB", "et_price $adapterPosition $unit")
                                // The typed price is stored as text in price_gross and as a number
                                // in priceCustom; updateSafeOff then works out the discount from
                                // priceCustom.
                                this.price_gross = unit.toString()
                                this.priceCustom = unit
                                // false means only the text color is refreshed. A full refresh
                                // would call setText on the field the user is typing in.
                                removePromotion(this, selectedDate, false)
                                updateSafeOff(this, itemView.context)
                                listener?.onItemChange(this)
                            }

                        }
                    }
                }, allowDecimal)
            )
        } else {
            et_price.isEnabled = false
        }
        // Dims the price field when it is read-only.
        et_price?.alpha = if (isDynamic) 1f else 0.5f

        et_num_of_product.addTextChangedListener(
            DecimalTextWatcher(et_num_of_product, object : OnEditTextDataChange {
                override fun onItemChange(text: String?, unit: Double) {
                    if (adapterPosition != -1 && et_num_of_product.isFocused) {
                        Log.e("MANDB", "et_number $adapterPosition $unit text: $text")
                        currentData.apply {
                            // Inside apply, the right-hand unit is the watcher's parsed value and
                            // this.unit is the item's property.
                            this.unit = unit
                            unit_text = text
                            // Uses the default isNotifyPrice = true, so a dropped promotion also
                            // rewrites the price field.
                            removePromotion(this, selectedDate)
                            listener?.onItemChange(this)
                        }
                    }
                }
            }, allowDecimal, allowNegative)
        )

        tv_increase.setOnClickListener {
            currentData.apply {
                // For example, 2.0 becomes 3.0, which is then formatted with allowDecimal places
                // for the current locale.
                this.unit += 1
                et_num_of_product.setText(
                    NumberFormatHelper.convertUSFormatToCurrent(
                        StringHelper.convertPriceFromDouble(
                            this.unit,
                            allowDecimal
                        )
                    )
                )
                removePromotion(this, selectedDate)
                listener?.onItemChange(this)
            }
        }

        tv_decrease.setOnClickListener {
            currentData.apply {
                // Above 1, the value drops by one. At 1 or below, it goes negative only when
                // isNegativeNumber is set; otherwise it is clamped to 0 and unit_text is cleared.
                // For example, 0.5 becomes -0.5 with negatives allowed and 0.0 without.
                if (this.unit > 1) {
                    this.unit -= 1
                } else {
                    if (isNegativeNumber) {
                        this.unit -= 1
                    } else {
                        this.unit = 0.0
                        unit_text = null
                    }
                }
                // A zero quantity shows an empty field instead of "0".
                et_num_of_product.setText(
                    if (this.unit != 0.0) NumberFormatHelper.convertUSFormatToCurrent(
                        StringHelper.convertPriceFromDouble(
                            this.unit,
                            allowDecimal, true
                        )
                    ) else null
                )
                removePromotion(this, selectedDate)
                listener?.onItemChange(this)
            }
        }
    }

    /**
     * Shows the discount only when a positive custom price exists. calculateSaleOff returns -1
     * when there is no discount, so the range check hides the label in that case and also when
     * disableDiscountPercent is "1".
     */
    private fun updateSafeOff(item: SubCategoryChild, context: Context?) {
        if (item.priceCustom > 0) {
            // Logging is limited to the first three rows.
            if (adapterPosition < 3) {
                Log.e("MANDB", "$adapterPosition ${item.initPriceDouble}  ${item.priceCustom}")
            }
            calculateSaleOff(item.initPriceDouble, item.priceCustom).let {
                if (it in 0.0..100.0 && !disableDiscountPercent(disableDiscountPercent)) {
                    tv_sales_off.text =
                        "${AppUtils.formatDecimalNumberRound(it)}% ${context?.resources?.getString(
                            R.string.sale_off
                        )}"
                } else {
                    tv_sales_off.text = null
                }
            }
        } else {
            tv_sales_off.text = null
        }
    }

    /**
     * A non-dynamic row always shows the schedule price worked out from init_price with promotions
     * applied. A dynamic row picks one of three cases based on price_gross.
     */
    private fun updateCustomPrice(item: SubCategoryChild, date: String?) {
        if (!isDynamic)
            et_price.setText(
                NumberFormatHelper.convertUSFormatToCurrent(
                    YesNoQuestionHelper.getSchedulePrice(
                        date,
                        item.scheduleGroupPricing,
                        item.schedulePricing,
                        item.init_price,
                        item,
                        applyPromotion = true
                    )
                )
            )

        else {
            when {
                // When price_gross equals init_price, the field is cleared and refilled only if a
                // promotion is selected or the initial-price block is hidden.
                item.price_gross == item.init_price -> { // Price gross bằng Initial Price
                    et_price.setText(null)
                    if (item.selectedPromotion != null || !isShowPrice) { // Có SKU promotion thì cho phép update giá
                        showCustomPrice(item)
                    }
                }
                AppUtils.convertStringToDouble(item.price_gross) > 0 -> { // Price gross có giá trị thì mới update lên ui
                    showCustomPrice(item)
                }
                else -> {
                    et_price.setText(null)
                }
            }
        }
        // The color is refreshed last, so it matches the promotion state whichever branch ran.
        updateDiscountPriceColor(item)
    }

    /**
     * Orange marks a price that comes from a selected promotion.
     */
    fun updateDiscountPriceColor(item: SubCategoryChild?) {
        et_price?.apply {
            setTextColorResource(
                if (item?.selectedPromotion != null) R.color.orange
                else R.color.entry
            )
        }
    }

    /**
     * Reads selectedDate rather than taking a date. Inside reloadUi this matches the bound date
     * because selectedDate is assigned first.
     */
    fun showCustomPrice(item: SubCategoryChild) {
        et_price.setText(
            NumberFormatHelper.convertUSFormatToCurrent(
                YesNoQuestionHelper.getSchedulePrice(
                    selectedDate, item.scheduleGroupPricing,
                    item.schedulePricing, item.price_gross, item
                )
            )
        )
    }

    /**
     * currentData and selectedDate are assigned before any setText, so watcher callbacks and
     * updateCustomPrice see the new item.
     */
    fun reloadUi(item: SubCategoryChild, date: String?) {
        this.currentData = item
        this.selectedDate = date

        tv_product_name.text = item.name
        tv_currency_unit.text = item.price_unit

        // Loads the first thumbnail, with the default image on failure; with no thumbnails, the
        // default image is loaded directly.
        if (item.thumbnail.isNotEmpty()) {
            Glide.with(iv_product.context)
                .load(item.thumbnail[0])
                .error(R.drawable.ic_default_img)
                .into(iv_product)
        } else {
            Glide.with(iv_product.context)
                .load(R.drawable.ic_default_img)
                .into(iv_product)
        }
        if (isShowCode) {
            tv_product_code.text = item.code
            tv_product_code.visibility = View.VISIBLE
        } else {
            tv_product_code.visibility = View.GONE
        }

        YesNoQuestionHelper.checkToEnableKeywords(item.keywords, tv_keywords)
        YesNoQuestionHelper.checkToEnableOthers(item.otherList, tv_others)

        // The initial-price block is filled only when it is visible.
        if (isShowPrice) {
            updateInitPrice(item, date)

            tv_currency_unit_init.text = item.price_unit
            ll_init_price.visibility = View.VISIBLE
        } else {
            ll_init_price.visibility = View.GONE
        }

        //region Show số lượng đã nhập trước đó
        when {
            // A positive quantity, or a zero the user entered on purpose (isInputZeroUnit), is
            // shown; other zeros stay blank.
            item.unit > 0 || item.isInputZeroUnit() -> {
                et_num_of_product.setText(
                    NumberFormatHelper.convertUSFormatToCurrent(
                        StringHelper.convertStringToStringWithComma(item.unit.toString(), allowDecimal))
                )
            }
            // With negatives allowed, a non-zero value (including a negative one) is formatted,
            // and exactly zero is blank.
            isNegativeNumber -> {
                if (item.unit == 0.0) et_num_of_product.setText(null)
                else {
                    et_num_of_product.setText(
                        NumberFormatHelper.convertUSFormatToCurrent(
                            StringHelper.convertPriceFromDouble(item.unit)
                        )
                    )
                }
            }
            else -> {
                et_num_of_product.setText(null)
            }
        }
        //endregion

        //region Force price từ product
        updateCustomPrice(item, date)
        //endregion
        updateSafeOff(item, itemView.context)
    }

    /**
     * Returns the percent off, for example an initPrice of 200 and a priceGross of 150 give (50 ×
     * 100) / 200 = 25. A price that is zero, negative, or not below initPrice gives -1.
     */
    private fun calculateSaleOff(initPrice: Double, priceGross: Double): Double {
        return if (priceGross > 0.0 && priceGross < initPrice) {
            ((initPrice - priceGross) * 100) / initPrice
        } else {
            -1.00
        }
    }

    fun updateInitPrice(child: SubCategoryChild?, date: String?) {
        tv_init_price.text = NumberFormatHelper.convertUSFormatToCurrent(
            YesNoQuestionHelper.getSchedulePrice(date,
                child?.scheduleGroupPricing,
                child?.schedulePricing,
                child?.init_price,
                child, false))
    }

    /**
     * Only the exact string "1" turns the discount label off; null or any other value leaves it
     * on.
     */
    fun disableDiscountPercent(disableDiscountPercent: String?): Boolean {
        return disableDiscountPercent == "1"
    }

    /**
     * Does nothing to the price when no promotion is selected. Otherwise it clears the promotion
     * and either rewrites the field, where updateCustomPrice also recolors it, or only recolors
     * it.
     */
    fun removePromotion(item: SubCategoryChild?, date: String?, isNotifyPrice: Boolean = true) {
        item?.apply {
            if (this.isShowPromotion == true) {
                this.isShowPromotion = false
            }

            if (this.selectedPromotion != null) {
                this.selectedPromotion = null
                // Update price do xoá promotion
                if (isNotifyPrice) updateCustomPrice(this, date)
                else updateDiscountPriceColor(this)
            }
        }
    }
}
