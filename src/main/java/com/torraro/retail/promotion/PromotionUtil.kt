/*
 * Decides which products qualify for a promotion and works out their promoted prices.
 * pickUpPromotionProduct scans products and checks each one against each promotion: the promotion
 * must list the product, match the date window from selectedDate and meet the numeric unit rule.
 * showPromotionForEachProduct reuses that pick and keeps only the promotions that apply to it. On
 * the price side, promotionPrice and discountAmount read the product's entry in a promotion's
 * productList and take the discount off the schedule price, and addPromotionInformation writes the
 * result onto an answer. The isShowPromotion and selectedPromotion flags on each product are
 * skipped by the scan and cleared by removeAllPromotion.
 */
package com.torraro.retail.promotion

import com.torraro.retail.extension.CalendarExtension.Companion.updateCurrentTime
import com.torraro.retail.fragment.question.yesNoQuestion.YesNoQuestionHelper
import com.torraro.retail.models.PostAnswerAnswerModel
import com.torraro.retail.models.sellThroughModel.SubCategoryChild
import com.torraro.retail.promotion.model.PromotionModel
import com.torraro.retail.utils.AppUtils
import com.torraro.retail.utils.KotlinHelper
import java.util.Calendar

class PromotionUtil {
    companion object {
        fun isHasPromotion(date: String?, promotions: List<PromotionModel>?, subCategoryChilds: List<SubCategoryChild>): Boolean {
            return pickUpPromotionProduct(date, promotions, subCategoryChilds) != null
        }

        /**
         * Returns the first product that qualifies, or null if none does; a null product or
         * promotion list counts as empty.
         */
        fun pickUpPromotionProduct(
            date: String?,
            promotions: List<PromotionModel>?,
            subCategoryChilds: List<SubCategoryChild>?
        ): SubCategoryChild? {
            for (x in subCategoryChilds ?: listOf()) {
                // Products whose isShowPromotion is already true are passed over, so repeated
                // calls can move on to the next product once earlier ones are flagged.
                if (x.isShowPromotion != true) {
                    for (y in promotions ?: listOf()) {
                        if (y.isPromotionIncludeProduct(x) == true &&
                            isMatchPromotionCondition(date, y, x) == true) {
                            return x
                        }
                    }
                }
            }
            return null }

        fun showPromotionForEachProduct(
            date: String?,
            promotions: List<PromotionModel>?,
            subCategoryChilds: List<SubCategoryChild>,
            callback: (SubCategoryChild?, List<PromotionModel>?) -> Unit
        ) {
            // When no product qualifies, this is null, and the filter below yields an empty list,
            // because a null product has no unit and so never meets a condition.
            val selectedProduct = pickUpPromotionProduct(date, promotions, subCategoryChilds)
            var filterPromotion = promotions?.filter {
                it.isPromotionIncludeProduct(selectedProduct) == true &&
                        isMatchPromotionCondition(date, it, selectedProduct)
            }
            callback(selectedProduct, filterPromotion)
        }

        /**
         * Extension declared inside the companion, so callers need the companion in scope; true
         * when any productList entry has the product's id.
         */
        fun PromotionModel?.isPromotionIncludeProduct(subCategoryChild: SubCategoryChild?): Boolean {
            this?.productList?.forEach {
                if (it.productId == subCategoryChild?.id) {
                    return true
                }
            }
            return false
        }

        fun isMatchPromotionCondition(date: String?,promotionModel: PromotionModel?, subCategoryChild: SubCategoryChild?): Boolean {
            return isMatchDate(date, promotionModel) &&
                    isMatchCondition(promotionModel, subCategoryChild)
        }

        /**
         * Both bounds are inclusive, since an equal time is neither before nor after; a missing
         * start or end leaves that side open.
         */
        fun isMatchDate(date: String?, model: PromotionModel?): Boolean {
            val calendar = selectedDate(date)
            model?.startDateCalendar()?.let {
                if (calendar.before(it)){return false}
            }
            model?.endDateCalendar()?.let {
                if (calendar.after(it)){return false}
            }
            return true
        }

        /**
         * A missing unit, or a maxNumber that does not parse, gives false; for example, ratio "<="
         * with max "10" accepts unit 10.0 but rejects 10.5.
         */
        fun isMatchCondition(promotionModel: PromotionModel?, subCategoryChild: SubCategoryChild?): Boolean {
            val unit = subCategoryChild?.unit ?: return false
            var maxMum = promotionModel?.maxNumber?.toDoubleOrNull() ?: return false
            when(promotionModel.ratioType) {
                PromotionCondition.LESS_THAN.type -> { return unit < maxMum }
                PromotionCondition.LESS_THAN_OR_EQUAL.type -> { return unit <= maxMum }
                PromotionCondition.MORE_THAN.type -> { return unit > maxMum }
                PromotionCondition.MORE_THAN_OR_EQUAL.type -> { return unit >= maxMum }
                // An unknown ratio type falls through to the else branch and returns false.
                PromotionCondition.BETWEEN.type -> { return isBetween(promotionModel.minNumber, unit, maxMum)}
                else -> {}
            }
            return false
        }

        /**
         * Inclusive on both ends; with min "5" and max 10, unit 5.0 passes and 4.9 fails, and a
         * missing or unparseable min checks only the upper bound.
         */
        private fun isBetween(minNumber: String?, unit: Double, max: Double): Boolean {
            val min = minNumber?.toDoubleOrNull()
            if (min != null && unit < min) return false
            return unit <= max
        }

        /**
         * A null or blank date, or one that fails to parse, gives the current moment; otherwise
         * the parsed date is passed through updateCurrentTime.
         */
        fun selectedDate(date: String?): Calendar {
            var calendarDate = Calendar.getInstance()
            if (date.isNullOrBlank()) return calendarDate
            var calendar = KotlinHelper.ddMMYYToCalendar(date)?.updateCurrentTime() ?: calendarDate
            return calendar
        }

        /**
         * Does nothing unless the product already has a selectedPromotion; otherwise it copies
         * that promotion's schemeId and promoted price onto the answer.
         */
        fun addPromotionInformation(postAnswerAnswerModel: PostAnswerAnswerModel?,
                                    subCategoryChild: SubCategoryChild?, date: String?) {
            subCategoryChild?.selectedPromotion?.let {
                postAnswerAnswerModel?.schemeId = it.schemeId
                postAnswerAnswerModel?.discountPrice = promotionPrice(
                    subCategoryChild, it, date)
            }
        }

        /**
         * Returns "0" when the promotion has no entry for this product or that entry has no
         * discountPrice.
         */
        fun promotionPrice(subCategoryChild: SubCategoryChild?,
                           promotionModel: PromotionModel?, date: String?): String {
            var price = "0"
            promotionModel?.productList?.firstOrNull{
                it.productId == subCategoryChild?.id
            }?.takeIf { it.discountPrice != null }?.let {
                val tmpPrice = YesNoQuestionHelper.getSchedulePrice(date,
                    subCategoryChild?.scheduleGroupPricing,
                    subCategoryChild?.schedulePricing,
                    subCategoryChild?.init_price, subCategoryChild, applyPromotion = false)
                // A null discount counts as 0.0, so the price stays equal to the schedule price.
                val discountPrice = promotionModel.discountAmount(
                    subCategoryChild, date) ?: 0.0
                // A discount larger than the base price gives "0"; an equal discount gives "0.0".
                if (discountPrice > AppUtils.convertStringToDouble(tmpPrice)) {
                    return price
                }
                // The result is a Double turned into a string, so a base of "100" with a 15.0
                // discount becomes "85.0".
                price = "${AppUtils.convertStringToDouble(tmpPrice) - discountPrice}"
            }
            return price
        }

        fun findPromotion(schemeId: String?, promotions: List<PromotionModel>?): PromotionModel? {
            // Returns the first promotion whose schemeId is equal to the given one, so a null
            // schemeId matches a promotion that also has a null schemeId.
            return promotions?.firstOrNull { it.schemeId == schemeId }
        }

        /**
         * Returns null when there is no entry for this product, the entry has no discountPrice, or
         * a percentage value fails to parse.
         */
        fun PromotionModel?.discountAmount(subCategoryChild: SubCategoryChild?, date: String?): Double? {
            this?.productList?.firstOrNull { it.productId == subCategoryChild?.id }
                ?.discountPrice?.let {
                // For a percentage, the percent is applied to the schedule price worked out with
                // applyPromotion = false; for example, 20 on a price of 50 gives 10.0 after
                // KotlinHelper.round with 1.
                return if (this?.isPercentage() == true) {
                    val tmpPrice = AppUtils.convertStringToDouble(YesNoQuestionHelper.getSchedulePrice(
                        date,
                        subCategoryChild?.scheduleGroupPricing,
                        subCategoryChild?.schedulePricing,
                        subCategoryChild?.init_price,
                        subCategoryChild, applyPromotion = false
                    ))
                    var discountPercent = it.toDoubleOrNull() ?: return null
                    KotlinHelper.round(discountPercent * tmpPrice / 100, 1)
                } else AppUtils.convertStringToDouble(it)
            }
            return null
        }

        /**
         * Resets both promotion flags in place on every product, so a later pickUpPromotionProduct
         * scan considers all of them again.
         */
        fun removeAllPromotion(list: List<SubCategoryChild>?) {
            list?.forEach {
                if (it.isShowPromotion == true) it.isShowPromotion = false
                if (it.selectedPromotion != null) it.selectedPromotion = null
            }
        }
    }
}
