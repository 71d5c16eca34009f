package com.torraro.retail.masan.adapter.holder

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.R
import com.torraro.retail.extension.getDp
import com.torraro.retail.extension.getRealScreenSize
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.helpers.DataSingletonHelper
import com.torraro.retail.interfaces.SellThroughItemChangeListener
import com.torraro.retail.models.sellThroughModel.SubCategoryChild
import com.torraro.retail.utils.StringHelper
import com.torraro.retail.view.DecimalTextWatcher
import com.torraro.retail.view.OnEditTextDataChange
import com.bumptech.glide.Glide
import kotlin.math.min

/**
 * Binds one product row whose quantity can be entered either as packages (unit_pkg) or as loose
 * units (unit), with an optional price field; each edit updates the bound SubCategoryChild in
 * place, notifies the listener, and calls updateTotalView with the label that matches the quantity
 * just changed.
 */
open class POOrderMultiplePriceCommonHolder(
    itemView: View,
    val box_round_method: Int,
    private val isShowCode: Boolean,
    private val isShowPrice: Boolean,
    val isPriceType: Boolean,
    private val isDynamicPrice: Boolean,
    val allowDecimal: Int,
    val listener: SellThroughItemChangeListener?,
    private val maxLabelWidth: Float? = null,
    private val isConfirm: Boolean
) : RecyclerView.ViewHolder(itemView) {

    //Things for UI
    val productName: TextView = itemView.findViewById(R.id.tv_product_name)
    val productCode: TextView = itemView.findViewById(R.id.tv_product_code)
    private val productImg: ImageView = itemView.findViewById(R.id.iv_product)
    private val pkgDecrease: ImageView = itemView.findViewById(R.id.imv_inventory_decrease)
    private val pkgIncrease: ImageView = itemView.findViewById(R.id.imv_inventory_increase)
    private val kgDecrease: ImageView = itemView.findViewById(R.id.imv_days_decrease)
    private val kgIncrease: ImageView = itemView.findViewById(R.id.imv_days_increase)

    private val llPriceHolder: View = itemView.findViewById(R.id.ll_price_holder)
    val tvPriceUnit: TextView = itemView.findViewById(R.id.tv_currency_unit)
    val etPrice: EditText = itemView.findViewById(R.id.et_price)
    val pkgNumber: EditText = itemView.findViewById(R.id.et_num_of_inventory)
    val kgNumber: EditText = itemView.findViewById(R.id.et_num_of_days)
    private val packageLabel: TextView = itemView.findViewById(R.id.tv_inventory_label)
    private val kgLabel: TextView = itemView.findViewById(R.id.tv_days_label)
    val pkgLayoutHolder: View = itemView.findViewById(R.id.ll_inventory)
    val kgLayoutHolder: View = itemView.findViewById(R.id.ll_day_of_sell)

    /**
     * Set only by reloadUi; every watcher and button callback writes into this object, so reloadUi
     * must run before any user interaction or the lateinit access throws.
     */
    private lateinit var currentData: SubCategoryChild

    init {
        // The price can be typed only when isDynamicPrice is true; otherwise the field just
        // displays.
        etPrice.isEnabled = isDynamicPrice
        etPrice.addTextChangedListener(DecimalTextWatcher(etPrice, object : OnEditTextDataChange {
            override fun onItemChange(s: String?, priceCustom: Double) {
                // A callback can arrive while the holder is detached or being rebound, so it is
                // ignored unless the holder has a position and the field has focus; text set by
                // code on an unfocused field is therefore not written back into currentData.
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    if (etPrice.isFocused) {
                        currentData.priceCustom = priceCustom
                        listener?.onItemChange(currentData)
                        // The total label follows the active quantity: with unit_pkg at 2.0 the
                        // box label is used, and with unit_pkg at 0.0 the unit label is used.
                        val box_label = if (currentData.unit_pkg > 0) {
                            currentData.box_label
                        } else {
                            currentData.unit_label
                        }
                        updateTotalView(currentData, box_label)

                    }
                }

            }

        }, allowDecimal))

        // Package counts are parsed with 0 decimals, while price and units use allowDecimal.
        pkgNumber.addTextChangedListener(DecimalTextWatcher(pkgNumber, object : OnEditTextDataChange {
            override fun onItemChange(s: String?, unit_pkg: Double) {
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    if (pkgNumber.isFocused) {
                        currentData.unit_pkg = unit_pkg
                        listener?.onItemChange(currentData)
                        // The two quantity inputs exclude each other: a nonzero package count
                        // locks the unit controls, and returning to 0.0 unlocks them.
                        enableKg(unit_pkg == 0.0)
                        val box_label = currentData.box_label
                        updateTotalView(currentData, box_label)
                    }
                }
            }

        }, 0))

        kgNumber.addTextChangedListener(DecimalTextWatcher(kgNumber, object : OnEditTextDataChange {
            override fun onItemChange(s: String?, unit: Double) {
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    if (kgNumber.isFocused) {
                        currentData.unit = unit
                        listener?.onItemChange(currentData)
                        // Mirror of the package rule: a nonzero unit amount locks the package
                        // controls.
                        enablePkg(unit == 0.0)
                        val unit_label = currentData.unit_label
                        updateTotalView(currentData, unit_label)
                    }
                }
            }

        }, allowDecimal))


        pkgIncrease.setOnClickListener {
            // The model changes first, then the field is refreshed from it, so the text always
            // matches currentData after a tap.
            currentData.unit_pkg += 1.0
            pkgNumber.setText(StringHelper.convertPriceFromDouble(currentData.unit_pkg, allowDecimal))
            listener?.onItemChange(currentData)
            enableKg(currentData.unit_pkg == 0.0)
            val box_label = currentData.box_label
            updateTotalView(currentData, box_label)
        }

        pkgDecrease.setOnClickListener {
            // Stepping down never goes below zero: 3.0 becomes 2.0, but 0.5 or 1.0 becomes 0.0
            // rather than a negative count.
            if (currentData.unit_pkg > 1.0) {
                currentData.unit_pkg -= 1.0
            } else {
                currentData.unit_pkg = 0.0
            }
            // At zero the field is cleared to null instead of showing 0, the same empty state
            // reloadUi uses for a zero quantity.
            pkgNumber.setText(if (currentData.unit_pkg != 0.0) StringHelper.convertPriceFromDouble(currentData.unit_pkg, allowDecimal, true) else null)
            listener?.onItemChange(currentData)
            enableKg(currentData.unit_pkg == 0.0)
            val box_label = currentData.box_label
            updateTotalView(currentData, box_label)
        }

        kgIncrease.setOnClickListener {
            currentData.unit += 1.0
            kgNumber.setText(StringHelper.convertPriceFromDouble(currentData.unit, allowDecimal))
            listener?.onItemChange(currentData)
            enablePkg(currentData.unit == 0.0)
            val unit_label = currentData.unit_label
            updateTotalView(currentData, unit_label)

        }

        kgDecrease.setOnClickListener {
            if (currentData.unit > 1.0) {
                currentData.unit -= 1.0
            } else {
                currentData.unit = 0.0
                // When units drop to zero, unit_text is also cleared; the package path has no
                // matching field.
                currentData.unit_text = null
            }
            kgNumber.setText(if (currentData.unit != 0.0) StringHelper.convertPriceFromDouble(currentData.unit, allowDecimal, true) else null)
            listener?.onItemChange(currentData)
            enablePkg(currentData.unit == 0.0)
            val unit_label = currentData.unit_label
            updateTotalView(currentData, unit_label)

        }

        maxLabelWidth?.let {
            // The currency label width is capped at the smaller of maxLabelWidth and a quarter of
            // the screen width minus 40dp; for a 1080px-wide screen where 40.getDp() gives 120,
            // the cap is 270 - 120 = 150, so a maxLabelWidth of 200 becomes 150.
            tvPriceUnit.layoutParams.width = min(it.toInt(), tvPriceUnit.context.getRealScreenSize().x / 4 - 40.getDp())
        }

    }

    /**
     * Rebinds the recycled row to item and restores which quantity input is locked from the item's
     * stored values; subclasses overriding this should call it so currentData is set.
     */
    open fun reloadUi(item: SubCategoryChild) {
        currentData = item
        productName.text = item.name
        // Loads the first thumbnail, or the placeholder drawable when the list is empty; a failed
        // load also falls back to the placeholder.
        Glide.with(productImg.context).load(if (item.thumbnail.size > 0) item.thumbnail[0] else R.drawable.none).error(R.drawable.none).into(productImg) //show product image
        // When isShowCode is false the code view is left untouched.
        if (isShowCode) {
            productCode.text = item.code
        }
        if (item.unit_pkg > 0) {
            // The Double is turned into its string form and then formatted with allowDecimal
            // decimals.
            pkgNumber.setText(StringHelper.convertStringToStringWithComma(item.unit_pkg.toString(), allowDecimal))
            enableKg(false)
            // If both quantities are positive, updateTotalView runs twice and the unit label call
            // comes last.
            updateTotalView(item, item.box_label)
        } else {
            pkgNumber.setText(null)
            enableKg(true)
        }

        if (item.unit > 0) {
            kgNumber.setText(StringHelper.convertStringToStringWithComma(item.unit.toString(), allowDecimal))
            enablePkg(false)
            updateTotalView(item, item.unit_label)
        } else {
            kgNumber.setText(null)
            enablePkg(true)
            // With both quantities zero the total is still refreshed once, using the unit label.
            if (item.unit_pkg <= 0) {
                updateTotalView(item, item.unit_label)
            }
        }

        tvPriceUnit.text = item.price_unit

        // In confirm mode for delivery type "1", when AppHelper.isUseBlue() holds, both quantity
        // fields are locked after the enable calls above.
        if (AppHelper.isUseBlue() && DataSingletonHelper.getInstance().currentTaskQuestionModel.delivery_type == "1" && isConfirm) {
            disableInputNumber()
        }

    }

    /**
     * Disabled controls are dimmed to half opacity so the locked side is visible.
     */
    private fun enablePkg(enabled: Boolean) {
        pkgNumber.isEnabled = enabled
        pkgIncrease.isEnabled = enabled
        pkgDecrease.isEnabled = enabled

        pkgNumber.alpha = if (enabled) 1.0f else 0.5f
        pkgIncrease.alpha = if (enabled) 1.0f else 0.5f
        pkgDecrease.alpha = if (enabled) 1.0f else 0.5f
    }

    private fun enableKg(enabled: Boolean) {
        kgNumber.isEnabled = enabled
        kgIncrease.isEnabled = enabled
        kgDecrease.isEnabled = enabled

        kgNumber.alpha = if (enabled) 1.0f else 0.5f
        kgIncrease.alpha = if (enabled) 1.0f else 0.5f
        kgDecrease.alpha = if (enabled) 1.0f else 0.5f
    }

    /**
     * Unlike enablePkg and enableKg, this also makes the two quantity fields unfocusable and
     * unclickable, and it leaves the plus and minus buttons and their opacity unchanged.
     */
    private fun disableInputNumber() {
        pkgNumber.isEnabled = false
        pkgNumber.isFocusable = false
        pkgNumber.isClickable = false

        kgNumber.isEnabled = false
        kgNumber.isFocusable = false
        kgNumber.isClickable = false
    }

    /**
     * Empty here; subclasses fill it in to show the row total, and id receives the box or unit
     * label chosen by the caller.
     */
    open fun updateTotalView(item: SubCategoryChild, id: String) {

    }


}
