/*
 * RecyclerView adapter that shows the product rows of a purchase-order question, either for
 * entering an order or for confirming one, and with or without product images. The row type is
 * fixed once at construction from isConfirm and questionModel.show; getItemHolder and getItemView
 * use it, together with isMultiCountSupport(), to pick a layout and holder class, and bindData
 * dispatches on the holder class. User edits from text watchers, +/- buttons, delete and copy
 * buttons are written straight into the bound SubCategoryChild and then reported through
 * listener.onItemChange. isPupBottomSheet and isPupScanProduct are read both when confirm holders
 * are created and on every bind, so they should be set before rows are created.
 */
package com.torraro.retail.masan.adapter

import android.app.Activity
import android.content.Context
import android.graphics.Paint
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.R
import com.torraro.retail.activities.SurveyQuestionActivity
import com.torraro.retail.base.recycle.BaseRecyclerAdapter
import com.torraro.retail.base.recycle.ItemChangeAble
import com.torraro.retail.extension.gone
import com.torraro.retail.extension.inflate
import com.torraro.retail.extension.visible
import com.torraro.retail.fragment.question.yesNoQuestion.YesNoQuestionHelper
import com.torraro.retail.interfaces.SellThroughItemChangeListener
import com.torraro.retail.masan.adapter.MultipleInputDataShowType.TYPE_CONFIRM_WITHOUT_IMAGE
import com.torraro.retail.masan.adapter.MultipleInputDataShowType.TYPE_CONFIRM_WITH_IMAGE
import com.torraro.retail.masan.adapter.MultipleInputDataShowType.TYPE_ORDER_WITHOUT_IMAGE
import com.torraro.retail.masan.adapter.MultipleInputDataShowType.TYPE_ORDER_WITH_IMAGE
import com.torraro.retail.masan.adapter.holder.POOrderConfirmHolder
import com.torraro.retail.masan.adapter.holder.POOrderHolder
import com.torraro.retail.models.QuestionModel
import com.torraro.retail.models.sellThroughModel.SubCategoryChild
import com.torraro.retail.utils.AppUtils
import com.torraro.retail.utils.NumberFormatHelper.Companion.convertUSFormatToCurrent
import com.torraro.retail.utils.StringHelper
import com.torraro.retail.view.DecimalTextWatcher
import com.torraro.retail.view.OnEditTextDataChange
import com.bumptech.glide.Glide

/**
 * Each instance serves one question: questionModel, isConfirm and the derived row type never
 * change, so every row takes the same configuration branches.
 */
class POMultipleAdapter(
    val isConfirm: Boolean,
    val questionModel: QuestionModel,
    val listener: SellThroughItemChangeListener?,
    var selectedDate: String? = null
) : BaseRecyclerAdapter() {
    /**
     * Bottom-sheet mode for confirm rows: hides the delete icon and total price and shows the
     * gross price with an edit-quantity gate instead.
     */
    var isPupBottomSheet = false
    /**
     * Scan-product mode for confirm rows: delete only flags the item as changed, and pack totals
     * and discount strike-through are shown.
     */
    var isPupScanProduct = false

    /** The shown rows as products; every row of this adapter is a SubCategoryChild. */
    val currentData: List<SubCategoryChild>
        /**
         * The JVM getter is renamed so it does not collide with the inherited getCurrentData() it
         * reads from; filterIsInstance drops any row of another type.
         */
        @JvmName("getCurrentProducts") get() = getCurrentData().filterIsInstance<SubCategoryChild>()

    /**
     * Only the exact value "4" turns images on; any other value, including null, gives the
     * image-less layouts.
     */
    private val isShowImage = questionModel.show == "4"
    /**
     * Example: isConfirm = true and show = "4" gives TYPE_CONFIRM_WITH_IMAGE; isConfirm = false
     * and show = "1" gives TYPE_ORDER_WITHOUT_IMAGE.
     */
    private val typeMultipleInput = if (isConfirm) {
        if (isShowImage) TYPE_CONFIRM_WITH_IMAGE else TYPE_CONFIRM_WITHOUT_IMAGE
    } else {
        if (isShowImage) TYPE_ORDER_WITH_IMAGE else TYPE_ORDER_WITHOUT_IMAGE
    }
    /**
     * In multi-count mode both image-less types share one layout; otherwise each of the four types
     * has its own layout, and the holder created in getItemHolder must match the view ids in it.
     */
    override fun getItemView(context: Context, parent: ViewGroup, viewType: Int): View {
        return if (questionModel.isMultiCountSupport()) {
            when (typeMultipleInput) {
                TYPE_CONFIRM_WITH_IMAGE -> parent.inflate(R.layout.robo_po_item_multiple_input_product_confirm_with_image)
                TYPE_ORDER_WITH_IMAGE ->  parent.inflate(R.layout.robo_po_item_multiple_input_product_note_with_image)
                TYPE_CONFIRM_WITHOUT_IMAGE, TYPE_ORDER_WITHOUT_IMAGE -> parent.inflate(R.layout.robo_po_item_multiple_input_product_note_without_image)

            }
        } else {
            when (typeMultipleInput) {
                TYPE_CONFIRM_WITH_IMAGE -> parent.inflate(R.layout.robo_po_item_confirm_order_with_image)
                TYPE_CONFIRM_WITHOUT_IMAGE -> parent.inflate(R.layout.robo_po_item_confirm_order_without_image)
                TYPE_ORDER_WITH_IMAGE -> parent.inflate(R.layout.robo_po_item_order)
                TYPE_ORDER_WITHOUT_IMAGE -> parent.inflate(R.layout.robo_po_item_order_without_image)
            }
        }
    }

    /**
     * POMultiInputOrderImageHolder extends POMultipleInputViewHolder, so it must be tested first;
     * swapping the two branches would route image rows to the plain binder and drop their image
     * click.
     */
    override fun bindData(viewHolder: RecyclerView.ViewHolder, data: ItemChangeAble, position: Int) {
        // A row that is not a SubCategoryChild throws ClassCastException here.
        val item = data as SubCategoryChild
        when (viewHolder) {
            is POMultiInputOrderImageHolder -> {
                bindMultiInputProductHolder(viewHolder, item)
            }
            is POMultipleInputViewHolder -> {
                bindMultiInputConfirmHolder(viewHolder, item)
            }
            is POOrderConfirmHolder -> {
                bindConfirmOrder(viewHolder, item, selectedDate)
            }
            is POOrderHolder -> {
                bindProductHolder(viewHolder, item, selectedDate)
            }
        }
    }
    /**
     * Runs the shared multi-input binding first and then adds the image click, which opens the
     * same product detail as tapping the name.
     */
    private fun bindMultiInputProductHolder(holder: POMultiInputOrderImageHolder, item: SubCategoryChild) {
        bindMultiInputConfirmHolder(holder, item)
        holder.iv_product.setOnClickListener {
            (it.context as? SurveyQuestionActivity)?.showSellProductDetailQuestion(questionModel, item, holder.adapterPosition)
        }
    }
    private fun bindMultiInputConfirmHolder(holder: POMultipleInputViewHolder, item: SubCategoryChild) {
        holder.tv_product_name.text = item.name
        // Any exception raised while opening the detail is printed and swallowed so a tap cannot
        // crash the list.
        holder.tv_product_name.setOnClickListener {
            try {
                (it.context as? SurveyQuestionActivity)?.showSellProductDetailQuestion(questionModel, item, holder.adapterPosition)

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Keyword and other-list markers only appear in order mode; confirm rows leave those views
        // as the layout inflated them.
        if (!isConfirm) {
            YesNoQuestionHelper.checkToEnableKeywords(item.keywords, holder.tv_keywords)
            YesNoQuestionHelper.checkToEnableOthers(item.otherList, holder.tv_others)
        }
        // A null include_productcode and "0" both hide the code; any other value, e.g. "1", shows
        // item.code.
        if (questionModel.include_productcode?.let { it != "0" } == true) {
            holder.tv_product_code.text = item.code
            holder.tv_product_code.visibility = View.VISIBLE
        } else {
            holder.tv_product_code.visibility = View.GONE
        }
        if (questionModel.order_pricing_separately?.let { it != "0" } == true) {
           // init_price is formatted with thousand separators and allow_decimal, then converted to
           // the current locale format.
           holder.tv_currency_price.text = StringHelper.convertStringToStringWithComma(item.init_price, questionModel.allow_decimal).convertUSFormatToCurrent()
            holder.tv_currency_unit.text = item.price_unit
        }
        // The watchers are detached while setText runs and reattached afterwards.
        // This keeps the bound values from being written back to the item and reported to the
        // listener as a user edit.
        holder.et_num_of_inventory.removeTextChangedListener(holder.et_num_of_inventoryWatcher)
        holder.et_num_of_days.removeTextChangedListener(holder.et_num_of_daysWatcher)
        // A unit is shown when it is positive or when a zero was typed explicitly; an untouched
        // 0.0 clears the field and shows the "number" input's unit as hint.
        if (item.unit > 0 || item.isInputZeroUnit()) {
            holder.et_num_of_inventory.setText(StringHelper.convertPriceFromDouble(item.unit, questionModel.allow_decimal, true))
        } else {
            holder.et_num_of_inventory.setText(null)
            questionModel.inputMultiModel.forEach {
               if (it.id == "number") {
                   holder.et_num_of_inventory.hint = it.unit
               }
            }
        }
        // Same rule for days: a positive value or an explicit zero is shown, otherwise the field
        // is cleared and the "days" input's unit becomes the hint.
        if (item.days > 0 || item.isInputZeroDays()) {
            holder.et_num_of_days.setText(StringHelper.convertPriceFromDouble(item.days, questionModel.allow_decimal, true))
        } else {
            holder.et_num_of_days.setText(null)
            questionModel.inputMultiModel.forEach {
                if (it.id == "days") {
                    holder.et_num_of_days.hint = it.unit
                }
            }
        }
        // This also attaches the watchers in confirm mode, where init leaves them off, so confirm
        // rows only start reporting edits after their first bind.
        holder.et_num_of_inventory.addTextChangedListener(holder.et_num_of_inventoryWatcher)
        holder.et_num_of_days.addTextChangedListener(holder.et_num_of_daysWatcher)
        if (isShowImage) {
            // The first thumbnail is loaded with null_image as the error fallback; with no
            // thumbnails the placeholder is loaded directly so a recycled row does not keep
            // another product's picture.
            if (item.thumbnail.size > 0) {
                Glide.with(holder.iv_product.context)
                    .load(item.thumbnail[0])
                    .error(R.drawable.null_image)
                    .into(holder.iv_product)
            } else {
                val id = R.drawable.null_image
                Glide.with(holder.iv_product.context)
                    .load(id)
                    .into(holder.iv_product)
            }
        }
        showGiftParent(holder, item)
    }
    /**
     * reloadUi refreshes the holder for this item and date before the adapter adds the detail
     * click, previous quantity, gift marker and copy button.
     */
    private fun bindProductHolder(holder: POOrderHolder, item: SubCategoryChild, selectedDate: String?) {
        holder.reloadUi(item, selectedDate)
        holder.ll_product_description.setOnClickListener {
            (it.context as? SurveyQuestionActivity)?.showSellProductDetailQuestion(questionModel, item, holder.adapterPosition)
        }
        if ("1" == questionModel.show_prev_qty) {
            holder.tv_previous_qty.setVisibility(View.VISIBLE)
            // If converting prev_qty_unit yields null, 0 is formatted into the previous-quantity
            // string instead.
            holder.tv_previous_qty.text = String.format(
                holder.tv_previous_qty.context.getString(R.string.key_previous_qty_value),
                (item.prev_qty_unit).convertUSFormatToCurrent() ?: 0
            )
        } else {
            holder.tv_previous_qty.setVisibility(View.GONE)
        }
        showGiftParent(holder, item)
        initCopyButton(holder, questionModel.insertCopyButton, item.prev_qty_unit)
    }

    /**
     * Confirm-row binding: reloadUi fills the base values, then the pup flags decide delete
     * behaviour, which price views show, editability, pack totals and discount marking.
     */
    private fun bindConfirmOrder(holder: POOrderConfirmHolder, item: SubCategoryChild, selectedDate: String?) {
        holder.reloadUi(item, selectedDate)
        if (isPupBottomSheet) {
            holder.iv_delete.setVisibility(View.GONE)
            holder.tv_total_price_item.visibility = View.GONE
        } else {
            holder.iv_delete.setVisibility(View.VISIBLE)
            holder.tv_total_price_item.visibility = View.VISIBLE
            // Without scan mode, delete zeroes the quantity, notifies the listener, then removes
            // the row; if it was the last row (itemCount below 2) the hosting Activity is closed
            // via onBackPressed instead.
            holder.iv_delete.setOnClickListener {
                if (isPupScanProduct) {
                    item.isChanged = true
                } else {
                    item.unit = 0.0
                    item.unit_text = null
                }
                listener?.onItemChange(item)
                if (!isPupScanProduct) {
                    if (itemCount < 2) {
                        (holder.iv_delete.context as? Activity)?.onBackPressed()
                    } else {
                        removeCurrentItem(item)
                    }
                }
            }
        }
        if (isPupBottomSheet || isPupScanProduct) {
            // Example: price_unit "USD" and unit_label "box" give the formatted gross price
            // followed by " USD/box"; an empty unit_label leaves just " USD".
            holder.tv_product_price.text = StringHelper.convertStringToStringWithComma(item.price_gross, questionModel.allow_decimal).convertUSFormatToCurrent() + " ${item.price_unit}${if (!item.unit_label.isNullOrEmpty()) {"/${item.unit_label}"} else ""}"
            holder.tv_product_price.visible()
            val discountedPrice = AppUtils.convertStringToDouble(item.discounted_price)
            // A positive discounted price fills the price field with discount times quantity, e.g.
            // 2.5 × 4 gives "10.0" before formatting; otherwise the holder computes its own price.
            if (discountedPrice > 0) {
                val price = (discountedPrice * item.quantity).toString()
                holder.et_price.setText(StringHelper.convertStringToStringWithComma(price, questionModel.allow_decimal).convertUSFormatToCurrent())
            } else {
                holder.updateCustomPrice(item, selectedDate)
            }
            // Quantity can only be edited when allow_edit_quantity is exactly "1"; null or any
            // other value disables the field and both buttons.
            holder.et_num_of_product.isEnabled = "1" == item.allow_edit_quantity
            holder.tv_decrease.isEnabled = "1" == item.allow_edit_quantity
            holder.tv_increase.isEnabled = "1" == item.allow_edit_quantity

            if (holder.tv_increase.isEnabled) {
                holder.tv_increase.alpha = 1f
            } else {
                holder.tv_increase.alpha = 0.5f
            }
        } else {
            holder.tv_product_price.gone()
        }

        // takeIf yields null when pack_number parses to 0 or less, so the total line is only
        // filled for a positive pack count and a present view.
        if (isPupScanProduct && isShowTotalMount()
            && (holder.tv_total_pack_number?.takeIf { AppUtils.convertStringToDouble(item.pack_number) > 0 }) != null) {

            holder.tv_total_pack_number?.visibility = View.VISIBLE
            val unit = if (!item.box_label.isNullOrEmpty())
                item.box_label
            else holder.itemView.context.getString(R.string.text_product)
            val strUnit = " ($unit)"
            holder.tv_total_pack_number?.text = "${holder.itemView.context.resources.getString(R.string.total)} $strUnit: ${item.pack_number}"
        }

        // The strike-through flag is set or cleared explicitly on every bind because holders are
        // recycled and would otherwise keep the previous product's styling.
        if (isPupScanProduct) {
            if (!item.discounted_price.isNullOrEmpty() && item.discounted_price != item.price_gross) {
                holder.tv_product_discount_price?.text = StringHelper.convertStringToStringWithComma(item.discounted_price, questionModel.allow_decimal).convertUSFormatToCurrent() + " ${item.price_unit}${if (!item.unit_label.isNullOrEmpty()) {"/${item.unit_label}"} else ""}"
                holder.tv_product_price.paintFlags = holder.tv_product_price.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                holder.tv_product_discount_price?.visible()
            } else {
                holder.tv_product_discount_price?.gone()
                holder.tv_product_price.paintFlags = holder.tv_product_price.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            }
        }
        // Dims each control to match whatever enabled state it has at this point, including states
        // set by reloadUi.
        setBackgroundEnable(holder.tv_increase, holder.tv_increase.isEnabled)
        setBackgroundEnable(holder.tv_decrease, holder.tv_decrease.isEnabled)
        setBackgroundEnable(holder.et_num_of_product,holder.et_num_of_product.isEnabled)
        setBackgroundEnable(holder.et_price,holder.et_price.isEnabled)
        if ("1" == questionModel.show_prev_qty) {
            holder.tv_previous_qty.setVisibility(View.VISIBLE)
            holder.tv_previous_qty.text = String.format(
                holder.tv_previous_qty.context.getString(R.string.key_previous_qty_value),
                (item.prev_qty_unit).convertUSFormatToCurrent() ?: 0
            )
        } else {
            holder.tv_previous_qty.setVisibility(View.GONE)
        }

        if (questionModel.allow_negative_qty == "1") {
            // Allows a minus sign and decimals when negative quantities are permitted; the setting
            // is adapter-wide, so recycled rows never need it reset.
            holder.et_num_of_product.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED or InputType.TYPE_NUMBER_FLAG_DECIMAL // Enable negative number input
        }
        showGiftParent(holder, item)

    }

    /**
     * Enabled views get full opacity and disabled ones 0.5.
     */
    private fun setBackgroundEnable(view: View, isEnable: Boolean) {
        if (isEnable) view.alpha = 1f else view.alpha = 0.5f
    }

    /**
     * True only for a non-empty value other than "0": null and "" give false, "1" gives true.
     */
    private fun isDynamicPrice(): Boolean {
        return !TextUtils.isEmpty(questionModel.dynamic_price)
                && questionModel.dynamic_price != "0"
    }

    /**
     * Here a null order_pricing_separately counts as showing prices, because null != "0".
     */
    private fun isShowPrice(): Boolean {
        return questionModel.order_pricing_separately != "0"
    }
    /**
     * As with price, a null include_productcode counts as showing the code in the holders built
     * here.
     */
    private fun isShowProductCode(): Boolean {
        return questionModel.include_productcode != "0"
    }
    private fun isShowTotalMount(): Boolean {
        return questionModel.calculate_amount == "1"
    }
    private fun isShowNegativeNumber(): Boolean {
        return questionModel.allow_negative_qty == "1"
    }

    /**
     * Builds the holder matching getItemView's layout. In multi-count mode only order-with-image
     * rows get the image subclass. Otherwise order rows get POOrderHolder and confirm rows
     * POOrderConfirmHolder, both configured from questionModel at creation. isScanPub is captured
     * now, so changing the pup flags later only affects bind-time logic.
     */
    override fun getItemHolder(context: Context, parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (questionModel.isMultiCountSupport()) {
            when (typeMultipleInput) {
                TYPE_ORDER_WITH_IMAGE -> POMultiInputOrderImageHolder(getItemView(context, parent, viewType))
                TYPE_CONFIRM_WITH_IMAGE, TYPE_CONFIRM_WITHOUT_IMAGE, TYPE_ORDER_WITHOUT_IMAGE -> {
                    POMultipleInputViewHolder(getItemView(context, parent, viewType))
                }
            }
        } else {
            when (typeMultipleInput) {
                TYPE_ORDER_WITH_IMAGE, TYPE_ORDER_WITHOUT_IMAGE -> POOrderHolder(getItemView(context, parent, viewType),
                    isDynamic = isDynamicPrice(),
                    isShowCode = isShowProductCode(),
                    isShowPrice = isShowPrice(),
                    isNegativeNumber = isShowNegativeNumber(),
                    allowNegative = (questionModel.allow_negative_qty == "1"),
                    allowDecimal = questionModel.allow_decimal,
                    disableDiscountPercent = questionModel.setting?.disableDiscountPercent,
                    listener = listener)
                TYPE_CONFIRM_WITH_IMAGE, TYPE_CONFIRM_WITHOUT_IMAGE -> POOrderConfirmHolder(getItemView(context, parent, viewType),
                        isScanPub = isPupScanProduct || isPupBottomSheet,
                        isDynamic = isDynamicPrice(),
                        isShowCode = isShowProductCode(),
                        isShowPrice = isShowPrice(),
                        isShowTotal = isShowTotalMount(),
                        isNegativeNumber = isShowNegativeNumber(),
                        allowDecimal = questionModel.allow_decimal,
                        listener = listener)
            }
        }
    }
    /**
     * Inner class so the holder can reach the adapter's questionModel, listener, isConfirm and
     * current rows. Every non-null view lookup must exist in each multi-count layout, otherwise
     * creating the holder throws; only keywords and others may be absent.
     */
    open inner class POMultipleInputViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_product_name:TextView = itemView.findViewById(R.id.tv_product_name)
        val tv_product_code:TextView = itemView.findViewById(R.id.tv_product_code)
        val tv_keywords: TextView? = itemView.findViewById(R.id.tv_keywords)
        val tv_others: TextView? = itemView.findViewById(R.id.tv_others)
        val tv_currency_price:TextView = itemView.findViewById(R.id.tv_currency_price)
        val tv_currency_unit:TextView = itemView.findViewById(R.id.tv_currency_unit)
        private val iv_delete:ImageView = itemView.findViewById(R.id.iv_delete)
        private val tv_inventory_label:TextView = itemView.findViewById(R.id.tv_inventory_label)
        private val imv_inventory_decrease: ImageView = itemView.findViewById(R.id.imv_inventory_decrease)
        val et_num_of_inventory: EditText = itemView.findViewById(R.id.et_num_of_inventory)
        private val imv_inventory_increase: ImageView = itemView.findViewById(R.id.imv_inventory_increase)
        private val tv_days_label:TextView = itemView.findViewById(R.id.tv_days_label)
        private val imv_days_decrease: ImageView = itemView.findViewById(R.id.imv_days_decrease)
        val et_num_of_days: EditText = itemView.findViewById(R.id.et_num_of_days)
        private val imv_days_increase: ImageView = itemView.findViewById(R.id.imv_days_increase)
        private val ll_inventory: View = itemView.findViewById(R.id.ll_inventory)
        private val ll_day_of_sell: View = itemView.findViewById(R.id.ll_day_of_sell)
        val iv_product: ImageView = itemView.findViewById(R.id.iv_product)

        /**
         * Typed input is written into the row's unit and unit_text and reported; it is skipped
         * when the holder has no position, e.g. after its row was removed.
         */
        val et_num_of_inventoryWatcher = DecimalTextWatcher(et_num_of_inventory, object  : OnEditTextDataChange {
            override fun onItemChange(text: String?, value: Double) {
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    (getCurrentItem(adapterPosition) as? SubCategoryChild)?.let {
                        it.unit = value
                        it.unit_text = text
                        listener?.onItemChange(it)
                    }
                }
            }
        }, questionModel.allow_decimal)
        /**
         * Same as the inventory watcher but for days and days_text.
         */
        val et_num_of_daysWatcher = DecimalTextWatcher(et_num_of_days, object : OnEditTextDataChange  {
            override fun onItemChange(text: String?, value: Double) {
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    (getCurrentItem(adapterPosition) as? SubCategoryChild)?.let {
                        it.days = value
                        it.days_text = text
                        listener?.onItemChange(it)
                    }
                }
            }
        }, questionModel.allow_decimal)
        init {
            // In order mode the watchers are attached here and the delete icon is hidden. Each
            // bind in bindMultiInputConfirmHolder detaches and reattaches them around setText.
            if (!isConfirm) {
                iv_delete.setVisibility(View.GONE)
                et_num_of_inventory.addTextChangedListener(et_num_of_inventoryWatcher)
                et_num_of_days.addTextChangedListener(et_num_of_daysWatcher)
            }
            // Delete clears both quantities and their texts, notifies, then removes the row or
            // closes the screen when it was the last one.
            iv_delete.setOnClickListener {
                (getCurrentItem(adapterPosition) as? SubCategoryChild)?.let {
                    it.unit = 0.0
                    it.days = 0.0
                    it.unit_text = null
                    it.days_text = null
                    listener?.onItemChange(it)
                    if (itemCount < 2) {
                        (iv_delete.context as? Activity)?.onBackPressed()
                    } else {
                        removeCurrentItem(it)
                    }
                }
            }
            imv_inventory_increase.setOnClickListener {
                (getCurrentItem(adapterPosition) as? SubCategoryChild)?.let {
                    // Example: a unit of 2.0 becomes 3.0 and the field shows it formatted with
                    // allow_decimal.
                    it.unit = it.unit + 1
                    et_num_of_inventory.setText(StringHelper.convertPriceFromDouble(it.unit, questionModel.allow_decimal, true) )
                    listener?.onItemChange(it)
                }
            }
            imv_inventory_decrease.setOnClickListener {
                (getCurrentItem(adapterPosition) as? SubCategoryChild)?.let {
                    // Values above 1 drop by one (2.5 becomes 1.5); 1 or less, such as 1.0 or 0.5,
                    // goes to 0 and the field is cleared rather than showing zero.
                    if (it.unit > 1) {
                        it.unit = it.unit - 1
                    } else {
                        it.unit = 0.0
                        it.unit_text = null
                    }
                    et_num_of_inventory.setText(if (it.unit != 0.0) StringHelper.convertPriceFromDouble(it.unit, questionModel.allow_decimal, true) else null)
                    listener?.onItemChange(it)
                }
            }
            imv_days_increase.setOnClickListener {
                (getCurrentItem(adapterPosition) as? SubCategoryChild)?.let {
                    // Adds one day, e.g. 4.0 becomes 5.0, and shows it formatted.
                    it.days = it.days + 1
                    et_num_of_days.setText(StringHelper.convertPriceFromDouble(it.days, questionModel.allow_decimal, true))
                    listener?.onItemChange(it)
                }
            }
            imv_days_decrease.setOnClickListener {
                (getCurrentItem(adapterPosition) as? SubCategoryChild)?.let {
                    // Days follow the same rule as units: above 1 subtract one, otherwise reset to
                    // 0 and clear the field.
                    if (it.days > 1) {
                        it.days = it.days - 1
                    } else {
                        it.days = 0.0
                        it.days_text = null
                    }
                    et_num_of_days.setText(if (it.days != 0.0) StringHelper.convertPriceFromDouble(it.days, questionModel.allow_decimal, true) else null)
                    listener?.onItemChange(it)
                }
            }
            // Only inputs configured with id "number" or "days" get their label and section shown;
            // a missing entry leaves that section as the layout defines it.
            questionModel.inputMultiModel?.forEach {
                if (it.id == "number") {
                    tv_inventory_label.text = it.label
                    tv_inventory_label.visibility = View.VISIBLE
                    ll_inventory.visibility = View.VISIBLE
                } else if (it.id == "days"){
                    tv_days_label.text = it.label
                    tv_days_label.visibility = View.VISIBLE
                    ll_day_of_sell.visibility = View.VISIBLE
                }
            }
        }

    }

    inner class POMultiInputOrderImageHolder(itemView: View) : POMultipleInputViewHolder(itemView) {
        init {
            // Image order rows cap the product name at two lines.
            tv_product_name.maxLines = 2
        }
    }



    companion object {
        /**
         * Looks the marker up by id, so layouts without tv_gift_parent are left alone. With
         * related info it shows "*" plus the name; if that name is null the view is visible but
         * keeps its previous text.
         */
        fun showGiftParent(holder: RecyclerView.ViewHolder, item: SubCategoryChild) {
            holder.itemView.findViewById<TextView>(R.id.tv_gift_parent)?.visibility = if (item.relatedInfo != null) View.VISIBLE else View.GONE

            val relatedInfo = item.relatedInfo
            if (relatedInfo != null) {
                relatedInfo.name?.let { name ->
                    holder.itemView.findViewById<TextView>(R.id.tv_gift_parent)?.text = "*${name}"
                }
            }
        }

        /**
         * Takes the marker view itself; View.findViewById also matches the view it is called on,
         * so the text is set when the passed view has the id tv_gift_parent.
         */
        fun showGiftParent(view: TextView?, item: SubCategoryChild) {
            view?.visibility = if (item.relatedInfo != null) View.VISIBLE else View.GONE
            val relatedInfo = item.relatedInfo
            if (relatedInfo != null) {
                relatedInfo.name?.let { name ->
                    view?.findViewById<TextView>(R.id.tv_gift_parent)?.text = "*${name}"
                }
            }
        }


        /**
         * The copy button appears only when insertCopyButton is exactly "1"; null or other values
         * hide it.
         */
        fun initCopyButton(holder: POOrderHolder, insertCopyButton: String?, prevQtyUnit: String?) {
            val showCopyButton = insertCopyButton?.equals("1") ?: false

            holder.itemView.findViewById<FrameLayout>(R.id.fl_copy)?.visibility =
                if (showCopyButton) View.VISIBLE else View.GONE

            if (showCopyButton) {
                holder.itemView.findViewById<FrameLayout>(R.id.fl_copy)?.setOnClickListener {
                    // prevQtyUnit is parsed with a dot decimal: "12" becomes 12.0 and unit_text
                    // "12.0", while null or text such as "1,5" makes the tap do nothing.
                    prevQtyUnit?.toDoubleOrNull()?.let {
                        val unit = it
                        holder.currentData.apply {
                            this.unit = unit
                            unit_text = unit.toString()
                        }

                        // The copied value is written to the field after the item is updated and
                        // the listener is told afterwards, so the listener sees the new unit.
                        holder.et_num_of_product.setText(
                            StringHelper.convertPriceFromDouble(holder.currentData.unit, holder.allowDecimal).convertUSFormatToCurrent())
                        holder.listener?.onItemChange(holder.currentData)
                    }

                }
            }

        }
    }

}
