/*
 * Adds live search, setting-driven filter switches and a product-list yes/no adapter on top of the
 * yes/no tab fragment. Typing in the search view stores the text and passes it to an overridable
 * hook, so subclasses can re-filter with the shared matching helper. The adapter has to be built
 * with initYesNoAdapter before updateData has any effect. The companion helpers match answers
 * against the search text, find and merge answers by answerId, move answers with real input to the
 * top, and clear the dependent filter fields.
 */
package com.torraro.retail.fragment.question.yesNoQuestion

import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.R
import com.torraro.retail.adapters.RVAdapterYesNoListProductQuestion
import com.torraro.retail.adapters.RVAdapterYesNoQuestion
import com.torraro.retail.fragment.question.base.BaseQuestionFragment
import com.torraro.retail.interfaces.ItemChangeListener
import com.torraro.retail.masan.adapter.POFilterOption
import com.torraro.retail.models.AnswerModel
import com.torraro.retail.models.QuestionModel
import com.torraro.retail.models.YesNoOptionModel
import java.util.Locale

open class BaseYesNoTabListProductFragment : YesNoQuestionTabFragment() {
    private var searchText: String? = null
    /**
     * This stays null until the user first types, and it is open so subclasses can supply the text
     * from elsewhere.
     */
    open fun getSearchText(): String? {
        return searchText
    }

    /**
     * Both views are nullable, so this does nothing if the layout lacks them; the listener is
     * attached only once search has been enabled.
     */
    fun enableSearchView() {
        llSearch?.visibility = View.VISIBLE
        initSearch()
    }

    fun initSearch() {
        searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                return true
            }

            // This runs on every keystroke, including when the box is cleared. Filtering is
            // therefore live, and submit only consumes the event.
            override fun onQueryTextChange(newText: String): Boolean {
                searchText = newText
                onSearchTextChange(searchText)
                return true
            }
        })
    }

    /**
     * This is empty here and is meant for subclasses to re-filter their lists.
     */
    open fun onSearchTextChange(searchText: String?) {}
    fun isContainSearchText(answerModel: AnswerModel?, searchText: String?): Boolean {
        return Companion.isContainSearchText(answerModel, searchText)
    }

    /**
     * Each enable check is true only when the setting string is exactly "1"; a missing question,
     * setting or value gives false.
     */
    fun enableCategory(): Boolean {
        return mQuestionModel?.setting?.yesNoFilteringSetting?.category == "1"
    }

    fun enableSubcategory(): Boolean {
        return mQuestionModel?.setting?.yesNoFilteringSetting?.subCategory == "1"
    }

    fun enableCBrand(): Boolean {
        return mQuestionModel?.setting?.yesNoFilteringSetting?.cbrand == "1"
    }

    fun enableVMType(): Boolean {
        return mQuestionModel?.setting?.yesNoFilteringSetting?.vmType == "1"
    }

    fun enableOther1(): Boolean {
        return mQuestionModel?.setting?.yesNoFilteringSetting?.other1 == "1"
    }

    fun enableOther2(): Boolean {
        return mQuestionModel?.setting?.yesNoFilteringSetting?.other2 == "1"
    }

    fun enableVMOption1(): Boolean {
        return mQuestionModel?.setting?.yesNoFilteringSetting?.vmOption1 == "1"
    }

    fun enableVMOption2(): Boolean {
        return mQuestionModel?.setting?.yesNoFilteringSetting?.vmOption2 == "1"
    }

    fun enableVMCategory(): Boolean {
        return mQuestionModel?.setting?.yesNoFilteringSetting?.vmCategory == "1"
    }

    private var adapterYesNo: RVAdapterYesNoListProductQuestion? = null

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun initYesNoAdapter(
        questionModel: QuestionModel?, answers: List<AnswerModel>?, answerPrePop: List<AnswerModel>?, itemChangeListener: ItemChangeListener
    ) {
        // Each call builds a new adapter, and the previous one is replaced and dropped.
        adapterYesNo = RVAdapterYesNoListProductQuestion(activity).apply {
            setItemChangeListener(itemChangeListener)
        }
        val isShowPreviousQty = BaseQuestionFragment.isShowPreviousQty(questionModel?.show_prev_qty)
        adapterYesNo?.setData(
            questionModel, answers, answerPrePop, isShowPreviousQty,
            BaseQuestionFragment.showCopyButton(questionModel?.insertCopyButton)
        )
        adapterYesNo?.setOrder(0)
        adapterYesNo?.setListAnswerEnhance(answers)
        // If rootView is not created yet, the adapter is kept but not attached to the list.
        rootView?.findViewById<RecyclerView>(R.id.rc_yes_no)?.adapter = adapterYesNo
    }

    fun updateData(answers: List<AnswerModel>?) {
        // Before initYesNoAdapter has run, the adapter is null and this call is ignored.
        adapterYesNo?.setListAnswer(answers)
    }

    // Answers that carry a value different from the default come first
    fun orderHasDataOnTop(answers: List<AnswerModel>?, defaultYesNo: String?): List<AnswerModel>? {
        if (answers == null) return null
        // sortedWith is stable and sorts by a Boolean descending, so true comes before false while
        // ties keep their order. For example, [A no data, B data, C no data] becomes [B, A, C].
        // The input list is left unchanged.
        return answers.sortedWith(
            compareByDescending<AnswerModel> {
                isFlexibleYesNoAndHasValueDiffDefault(
                    it,
                    defaultYesNo
                )
            }
        )
    }

    /**
     * The method returns true at the first option that meets any rule below, and false when no
     * option does or flexibleYesNo is null.
     */
    fun isFlexibleYesNoAndHasValueDiffDefault(answerEntity: AnswerModel, defaultYesNo: String?): Boolean {
        val flexibleYesNoEntity = answerEntity.flexibleYesNo ?: return false
        val list: List<YesNoOptionModel> = flexibleYesNoEntity.yesNoOptions
        for (yesNoOptionEntity in list) {
            if (YesNoQuestionHelper.isYesNoType(yesNoOptionEntity) && !yesNoOptionEntity.value.isNullOrBlank()) {
                // A yes/no option counts only if its value differs from both the question default
                // and the neutral default.
                if (yesNoOptionEntity.value != defaultYesNo && yesNoOptionEntity.value != RVAdapterYesNoQuestion.NEUTRAL_DEFAULT.toString()) {
                    return true
                }
            }
            // Any option that is not a yes/no type and has a non-blank value counts as input.
            if (!YesNoQuestionHelper.isYesNoType(yesNoOptionEntity) && !yesNoOptionEntity.value.isNullOrBlank()) {
                return true
            }
            // Attached photos, chosen products or chosen answers count even when the value is
            // blank.
            if (!yesNoOptionEntity.photos.isEmpty() ||
                yesNoOptionEntity.selectedProducts.isNotEmpty() ||
                yesNoOptionEntity.selectedAnswers.isNotEmpty()
            ) {
                return true
            }
        }
        return false
    }

    companion object {
        fun isContainSearchText(answerModel: AnswerModel?, searchText: String?): Boolean {
            // A null or blank query matches every answer, so clearing the search shows the whole
            // list.
            if (searchText.isNullOrBlank()) return true
            val textLowerCase = searchText.lowercase(Locale.ROOT)
            // Content and code are trimmed and lowercased with the root locale to match the query
            // case-insensitively by substring. If neither matches, keywords and then the other
            // list are tried.
            if (answerModel?.content?.trim()?.lowercase(Locale.ROOT)?.contains(textLowerCase) == true) return true
            if (answerModel?.code?.trim()?.lowercase(Locale.ROOT)?.contains(textLowerCase) == true) return true
            return YesNoQuestionHelper.isMatchingKeywords(
                searchText,
                answerModel?.keywords
            ) || YesNoQuestionHelper.isMatchingOthers(searchText, answerModel?.otherList)
        }

        fun findAnswerIndex(entity: AnswerModel?, answers: List<AnswerModel>?): Int {
            // The result is -1 for a null entity, a null id, a null list or when nothing matches.
            if (entity == null || entity.answerId == null || answers == null) return -1
            return answers.find { answerModel: AnswerModel -> answerModel.answerId == entity.answerId }
                ?.let { answers.indexOf(it) }
                    ?: return -1
        }

        /**
         * The matching element is changed in place, and the list itself keeps its size and order.
         * If no answerId matches, nothing happens.
         */
        fun updateValueToList(entity: AnswerModel?, answers: List<AnswerModel>?) {
            if (entity == null || answers == null) return
            val found =
                answers.find { answerModel: AnswerModel -> answerModel.answerId == entity.answerId }
            if (found != null) {
                found.isChosen = entity.isChosen
                // The neutral status is not copied but derived from isChosen: chosen maps to YES
                // and otherwise to NO.
                found.neutralStatus =
                    if (entity.isChosen) RVAdapterYesNoQuestion.NEUTRAL_STATUS_YES else RVAdapterYesNoQuestion.NEUTRAL_STATUS_NO
                found.isYes = entity.isYes
                found.number = entity.number
                found.content2 = entity.content2
                found.contentFreeText = entity.contentFreeText
                found.flexibleYesNo = entity.flexibleYesNo
            }
        }

        /**
         * Only these five sub-level fields are cleared. Any other filter fields keep their values.
         */
        fun resetSubsFilter(poFilterOption: POFilterOption?) {
            if (poFilterOption == null) return
            poFilterOption.other1 = null
            poFilterOption.other2 = null
            poFilterOption.vmCategoryId = null
            poFilterOption.vmOption1 = null
            poFilterOption.vmOption2 = null
        }
    }
}
