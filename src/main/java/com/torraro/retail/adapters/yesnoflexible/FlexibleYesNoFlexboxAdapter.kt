/*
 * Reuses all binding of FlexibleYesNoAdapter and only swaps in flexbox row layouts per question
 * type. After the base bind, it sets each row's flex basis so short input types share a line while
 * the rest take the full width. The constructor passes every argument straight to the base class
 * unchanged.
 */
package com.torraro.retail.adapters.yesnoflexible

import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.R
import com.torraro.retail.enums.YesNoFlexibleType
import com.torraro.retail.models.FlexibleYesNoModel
import com.torraro.retail.models.AnswerModel
import com.torraro.retail.models.EmbedTagList
import com.torraro.retail.models.VMProduct
import com.torraro.retail.models.YesNo.PreviousModel
import com.torraro.retail.models.dynamicmessage.DynamicStoreListItem
import com.torraro.retail.models.dynamicmessage.DynamicYesNoOption
import com.torraro.retail.models.YesNoOptionModel
import com.google.android.flexbox.FlexboxLayoutManager

class FlexibleYesNoFlexboxAdapter(sources: List<YesNoOptionModel>,
                                  flexibleYesNoModel: FlexibleYesNoModel,
                                  isReadOnly: Boolean, updateValueEvent: (() -> Unit)?,
                                  onCompleted: (() -> Unit)?, maxSelection: Int, answers: List<PreviousModel>?,
                                  isEnglishTitle: Boolean,
                                  lstHorizontalAnswer: List<AnswerModel>,
                                  surveyId: String, questionId: String,
                                  products: List<VMProduct>?, expirationDates: List<DynamicStoreListItem>?,
                                  relatedItems: List<DynamicYesNoOption>?, title: String?, subtitle: String?,
                                  options: List<EmbedTagList>?):
    FlexibleYesNoAdapter(sources, flexibleYesNoModel, isReadOnly, updateValueEvent, onCompleted,
        maxSelection, answers, isEnglishTitle, lstHorizontalAnswer, surveyId, questionId,
        products, expirationDates, relatedItems, title, subtitle, options) {

    companion object {}

    /**
     * These getters override the base class, which decides when each is used; each returns the
     * flexbox variant of its row layout.
     */
    override fun getYesNoItemLayout(): Int {
        return R.layout.item_flexible_yes_no_flexbox_layout
    }

    override fun getPriceItemLayout(): Int {
        return R.layout.item_flexible_price_flexbox_layout
    }

    override fun getLongTextItemLayout(): Int {
        return R.layout.item_flexible_long_text_flexbox_layout
    }

    override fun getDateItemLayout(): Int {
        return R.layout.item_flexible_date_flexbox_layout
    }

    override fun getNumberItemLayout(): Int {
        return R.layout.item_flexible_number_flexbox_layout
    }

    /**
     * The base class binds the row first; flexBasisPercent is set only when the item view's params
     * are flexbox params, otherwise the safe cast yields null and nothing happens.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val item = sources[position] as YesNoOptionModel
        (holder.itemView.layoutParams as? FlexboxLayoutManager.LayoutParams)?.flexBasisPercent = getBasisPercent(item)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // Intentionally skips the base adapter's detach handling
    }

    /**
     * Yes/no, deployment, status, price, number and date rows get 0.49, so two fit side by side
     * (0.98 of the line). Every other type, a null item, or a type string that is not an integer
     * gets 1.0 and fills the line; for example, type "abc" parses to null and gets 1.0.
     */
    fun getBasisPercent(item: YesNoOptionModel?): Float {
        return if (item?.type?.toIntOrNull() == YesNoFlexibleType.YES_NO.type
            || item?.type?.toIntOrNull() == YesNoFlexibleType.DEPLOYMENT.type
            || item?.type?.toIntOrNull() == YesNoFlexibleType.STATUS.type
            || item?.type?.toIntOrNull() == YesNoFlexibleType.PRICE.type
            || item?.type?.toIntOrNull() == YesNoFlexibleType.NUMBER.type
            || item?.type?.toIntOrNull() == YesNoFlexibleType.DATE.type) 0.49F else 1.0F
    }
}
