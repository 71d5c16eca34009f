/*
 * Shows purchase-order products in a list, either as editable order rows or as confirm rows, with
 * or without an image. The question model is read once to pick one of four layouts and one
 * matching holder type. The holders receive their pricing and rounding settings from that model
 * when they are created. Taps on a product open its detail question in the survey screen. The
 * delete action on a confirm row clears the product's quantities, notifies the listener and then
 * drops the row, or leaves the screen when no other row remains.
 */
package com.torraro.retail.masan.adapter

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.R
import com.torraro.retail.activities.SurveyQuestionActivity
import com.torraro.retail.base.recycle.BaseRecyclerAdapter
import com.torraro.retail.base.recycle.ItemChangeAble
import com.torraro.retail.extension.inflate
import com.torraro.retail.interfaces.SellThroughItemChangeListener
import com.torraro.retail.masan.adapter.holder.POOrderMultiplePriceConfirmHolder
import com.torraro.retail.masan.adapter.holder.POOrderMultiplePriceHolder
import com.torraro.retail.models.QuestionModel
import com.torraro.retail.models.sellThroughModel.SubCategoryChild

class POMultiplePriceAdapter(
    private val isConfirm: Boolean,
    private val questionModel: QuestionModel,
    private val listener: SellThroughItemChangeListener?
) : BaseRecyclerAdapter() {

    /**
     * Image layouts are used only when show is exactly "4"; any other value, including null, uses
     * the layouts without an image.
     */
    private val isShowImage = questionModel.show == "4"

    /** The shown rows as products; every row of this adapter is a SubCategoryChild. */
    val currentData: List<SubCategoryChild>
        /**
         * The custom JVM name keeps this getter apart from the inherited getCurrentData() method,
         * and filterIsInstance drops any row that is not a SubCategoryChild.
         */
        @JvmName("getCurrentProducts") get() = getCurrentData().filterIsInstance<SubCategoryChild>()

    /**
     * Computed once from constructor values, so every row shares one layout and holder type, and
     * viewType is never consulted. For example, isConfirm true and show "4" gives
     * TYPE_CONFIRM_WITH_IMAGE.
     */
    private val typeMultipleInput = when {
        isConfirm && isShowImage -> MultipleInputDataShowType.TYPE_CONFIRM_WITH_IMAGE
        isConfirm && !isShowImage -> MultipleInputDataShowType.TYPE_CONFIRM_WITHOUT_IMAGE
        !isConfirm && isShowImage -> MultipleInputDataShowType.TYPE_ORDER_WITH_IMAGE
        else -> MultipleInputDataShowType.TYPE_ORDER_WITHOUT_IMAGE
    }


    override fun getItemView(context: Context, parent: ViewGroup, viewType: Int): View {
        return when (typeMultipleInput) {
            MultipleInputDataShowType.TYPE_ORDER_WITH_IMAGE ->
                parent.inflate(R.layout.item_multiple_order_with_image)
            MultipleInputDataShowType.TYPE_ORDER_WITHOUT_IMAGE ->
                parent.inflate(R.layout.item_multiple_order_withoutimage)
            MultipleInputDataShowType.TYPE_CONFIRM_WITH_IMAGE ->
                parent.inflate(R.layout.item_multiple_order_confirm_wth_image)
            MultipleInputDataShowType.TYPE_CONFIRM_WITHOUT_IMAGE ->
                parent.inflate(R.layout.item_multiple_order_confirm_without_image)
        }
    }

    /**
     * The cast assumes every row is a SubCategoryChild; a different row type throws
     * ClassCastException here.
     */
    override fun bindData(viewHolder: RecyclerView.ViewHolder, data: ItemChangeAble, position: Int) {
        val item = data as SubCategoryChild
        when (viewHolder) {
            is POOrderMultiplePriceConfirmHolder -> bindConfirmOrder(viewHolder, item)
            is POOrderMultiplePriceHolder -> bindProductHolder(viewHolder, item)
        }
    }

    /**
     * Both holder types are built from the same inflated view, so the holder class alone decides
     * which bind path bindData takes.
     */
    override fun getItemHolder(context: Context, parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (typeMultipleInput) {
            MultipleInputDataShowType.TYPE_ORDER_WITH_IMAGE,
            MultipleInputDataShowType.TYPE_ORDER_WITHOUT_IMAGE -> {
                val view = getItemView(context, parent, viewType)
                POOrderMultiplePriceHolder(
                    itemView = view,
                    dbPrice = questionModel.dbPrice,
                    isPriceType = isPriceType(),
                    isShowCode = isShowProductCode(),
                    isShowPrice = isShowPrice(),
                    isUsedDynamicPrice = isDynamicPrice(),
                    allowDecimal = questionModel.allow_decimal,
                    listener = listener,
                    boxRoundMethod = questionModel.box_round_method,
                    isConfirm = isConfirm,
                )
            }
            MultipleInputDataShowType.TYPE_CONFIRM_WITH_IMAGE,
            MultipleInputDataShowType.TYPE_CONFIRM_WITHOUT_IMAGE -> {
                val view = getItemView(context, parent, viewType)
                 // maxWidthLabelUnit is read only when a holder is created, so
                 // setMaxWidthLabelUnit must run before holders are built, or before the list is
                 // redrawn from scratch, to reach every row.
                 POOrderMultiplePriceConfirmHolder(
                    itemView = view,
                     isDisplayEstInfo = questionModel.displayEstInfo,
                     roundMethod = questionModel.roundMethod,
                     convertBy = questionModel.convertBy,
                     isShowCode = isShowProductCode(),
                     isPriceType = isPriceType(),
                     isUsedDynamicPrice = isDynamicPrice(),
                     isShowTotalAmount = isShowTotalMount(),
                     isShowPrice = isShowPrice(),
                     allowDecimal = questionModel.allow_decimal,
                     listener = listener,
                     maxWidthLabelUnit = maxWidthLabelUnit,
                     boxRoundMethod = questionModel.box_round_method,
                     isConfirm = isConfirm,
                )
            }
        }
    }

    private var maxWidthLabelUnit: Float? = null
    private fun bindProductHolder(holder: POOrderMultiplePriceHolder, item: SubCategoryChild) {
        holder.reloadUi(item)
        // One lambda serves image, code and name. It reads adapterPosition at tap time, so the
        // position stays current after rows move, and it does nothing outside
        // SurveyQuestionActivity.
        val onClick: (View) -> Unit = {
            if (it.context is SurveyQuestionActivity) {
                (it.context as SurveyQuestionActivity).showSellProductDetailQuestion(questionModel, item, holder.adapterPosition)
            }
        }
        holder.imvProduct.setOnClickListener(onClick)
        holder.productCode.setOnClickListener(onClick)
        holder.productName.setOnClickListener(onClick)
    }

    private fun bindConfirmOrder(holder: POOrderMultiplePriceConfirmHolder, item: SubCategoryChild) {
        holder.reloadUi(item)
        holder.imvDelete.setOnClickListener {
            // The quantities are cleared before the listener is called, so the listener sees the
            // product as emptied.
            item.unit = 0.0
            item.unit_pkg = 0.0
            item.unit_text = null
            listener?.onItemChange(item)
            // Leave the screen when the last item is deleted
            when {
                // With fewer than two rows the tapped row is the only one, so the screen is closed
                // instead of left empty. With two rows, one is removed and one remains.
                itemCount < 2 -> {
                    (it.context as? Activity)?.onBackPressed()
                }
                else -> removeCurrentItem(item)
            }

        }
    }

    private fun isShowProductCode(): Boolean {
        // Any value other than "0" shows the product code and price, while the checks below need
        // exactly "1" to turn on.
        return questionModel.include_productcode != "0"
    }

    private fun isShowTotalMount(): Boolean {
        return questionModel.calculate_amount == "1"
    }

    private fun isShowPrice(): Boolean {
        return questionModel.order_pricing_separately != "0"
    }

    private fun isDynamicPrice(): Boolean {
        return  questionModel.dynamic_price == "1"
    }

    private fun isPriceType(): Boolean {
        return  questionModel.price_type == "1"
    }

    /**
     * Takes effect only for holders created after this call; see getItemHolder.
     */
    fun setMaxWidthLabelUnit(max: Float?) {
        maxWidthLabelUnit = max
    }


}
