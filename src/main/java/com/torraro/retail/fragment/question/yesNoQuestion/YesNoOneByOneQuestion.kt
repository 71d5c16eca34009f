/*
 * Fragment that answers a yes/no question one product at a time. The user picks a product in a
 * search-and-select dialog, then the add button marks it as added and makes it the selection. The
 * shown list is rebuilt from totalLstAnswer after each search change or add: the selection comes
 * first, then every answer that has a flexible yes/no value or was added, filtered by the search
 * text and regrouped when the selection is an others or total item. setupViewPager sets the call
 * order: first the please-select text, then the list, then the adapter and the click handlers.
 */
package com.torraro.retail.fragment.question.yesNoQuestion

import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.torraro.retail.R
import com.torraro.retail.adapters.RVAdapterYesNoQuestion
import com.torraro.retail.dialog.SearchAndSelectProductDialog
import com.torraro.retail.fragment.question.base.BaseQuestionFragment
import com.torraro.retail.models.AnswerModel
import com.torraro.retail.utils.DialogHelper
import com.torraro.retail.view.setOnSingleClickListener
import com.viewpagerindicator.CirclePageIndicator

open class YesNoOneByOneQuestion : YesNoQuestionTabListProductFragment() {
    private var adapter: RVAdapterYesNoQuestion? = null
    lateinit var pleaseSelectText : String
    var selecteItem: AnswerModel? = null
    /**
     * Cleared and refilled in place and never reassigned. This is the list handed to the adapter,
     * and each refill is followed by notifyDataSetChanged.
     */
    private val showingItems: ArrayList<AnswerModel> = ArrayList()
    /**
     * Product chosen in the dialog but not yet added. Null shows the please-select label and
     * disables the add button.
     */
    var pickedItem: AnswerModel? = null
        private set

    override fun getSearchText(): String? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_yes_no_question_one_by_one
    }

    override fun setupViewPager(
            viewPager: ViewPager?,
            indicator: CirclePageIndicator?
    ) {
        // Must run before refreshProductSpinner, because showPickedItem(null) reads this lateinit
        // property and would throw if it were still unset.
        pleaseSelectText = resources.getString(R.string.key_please_select)
        refreshProductSpinner()
        updateShowingItems()
        initRecyclerView()
        events()
    }

    /**
     * Drops any pending pick: the label goes back to please-select and the add button is made
     * non-clickable and dimmed.
     */
    fun refreshProductSpinner() {
        showPickedItem(null)
    }

    fun initRecyclerView() {
        adapter = RVAdapterYesNoQuestion(activity).apply {
            setItemChangeListener(this@YesNoOneByOneQuestion)
        }
        adapter?.setData(
                mQuestionModel,
                showingItems,
                lstHorizontalAnswer,
                BaseQuestionFragment.isShowPreviousQty(mQuestionModel?.show_prev_qty),
                BaseQuestionFragment.showCopyButton(mQuestionModel?.insertCopyButton)
        )
        adapter?.apply {
            // Delete asks for confirmation first. Only the yes callback removes the item.
            onDeleteClick = { answerModel ->
                DialogHelper.showDialogMessage(
                    requireContext(),
                    String.format(requireContext().getString(R.string.key_remove_item), answerModel.content),
                    requireContext().getString(R.string.action_remove),
                    requireContext().getString(R.string.cancel),
                    true,
                    {},
                    yesCallback = {
                       onDeleteItem(answerModel)
                    }
                )
            }
        }
        rootView?.findViewById<RecyclerView>(R.id.rc_yn_one_by_one)?.adapter = adapter

    }

    /**
     * When the data changes, any pending pick is discarded and the product picker's enabled state
     * is checked again.
     */
    override fun onDataChanged() {
        refreshProductSpinner()

        checkToEnablePickAProduct()
    }

    fun filterShowingItem(
        lstAnswer: List<AnswerModel>?,
        selectedItem: AnswerModel?,
        searchKeyword: String?
    ): List<AnswerModel> {
        // Keeps answers that have a flexible value or were added one by one, drops the selected
        // item by answerId so it is not listed twice, and drops answers that do not match the
        // search. A null list yields an empty list. Example: with selected id 5 and answers 3
        // (added), 5 (added) and 7 (neither), only 3 is kept.
        val items = arrayListOf<AnswerModel>()
        lstAnswer?.filter {
            (YesNoQuestionHelper.isFlexibleYesNoAndHasValue(it) || it.isOneByOneAdded)
                    && it.answerId != selectedItem?.answerId
        }?.filter {
            isContainSearchText(it, searchKeyword)
        }?.let {
            items.addAll(it)
        }
        return items
    }

    override fun onSearchTextChange(searchText: String?) {
        updateShowingItems()
    }

    fun getSearchKeyword(): String? {
        return searchView?.query?.toString()
    }

    fun clearSearchText() {
        searchView?.setQuery("", true)
        searchView?.clearFocus()
    }

    fun updateShowingItems() {
        //Get search keyword
        val searchKeyword = getSearchKeyword()

        //Clear previous showing items
        showingItems.clear()

        //Added selected item first if it contains searchKeyword
        selecteItem?.let {
            // The selection leads the list only while it matches the keyword, so a search can hide
            // it too.
            if (isContainSearchText(it, searchKeyword)) {
                showingItems.add(it)
            }
        }

        //Added filter item
        showingItems.addAll(
            filterShowingItem(
                totalLstAnswer,
                selecteItem,
                searchKeyword
            )
        )

        //Group for others item.
        if (YesNoQuestionHelper.isOthersOrTotal(selecteItem)) {
            // A null result from the grouping keeps the ungrouped list as it is.
            YesNoQuestionHelper.groupItemByOtherOrTotal(
                showingItems,
                mQuestionModel.corporateType
            )?.let {
                showingItems.clear()
                showingItems.addAll(it)
            }
        }

        adapter?.notifyDataSetChanged()
        // Runs after the refill, so the index it looks up is the selection's new position.
        scrollToSelectedItem()
    }

    fun events() {
        rootView?.findViewById<FrameLayout>(R.id.fl_add_product)?.setOnSingleClickListener {
            // Clears the search first so that an old keyword cannot hide the item that is about to
            // be added.
            clearSearchText()

            // Does nothing when no product is picked. pickedItem is not cleared here, so the same
            // pick can be added again.
            pickedItem?.also {
                selecteItem = it
                selecteItem?.let { item ->
                    item.isOneByOneAdded = true
                    // Sets the flag on the totalLstAnswer entry with the same answerId, because
                    // filterShowingItem reads that list when rebuilding.
                    updateIsOneByOneAddedToTotalAnswer(item)
                }

                //show new selected item
                updateShowingItems()
            }

        }
        rootView?.findViewById<FrameLayout>(R.id.fl_click_view)?.setOnClickListener {
            showSelectProducts()
        }
    }

    fun enableAddButton(isEnable : Boolean) {
        // isClickable=false blocks single clicks, and a 0.5 alpha on the label shows the disabled
        // state.
        rootView?.findViewById<FrameLayout>(R.id.fl_add_product)?.isClickable = isEnable
        rootView?.findViewById<TextView>(R.id.tv_add_product)?.alpha = if (isEnable) 1f else 0.5f
    }

    fun showSelectProducts() {
        // An empty lstAnswer opens no dialog.
        if (lstAnswer.size > 0) {
            SearchAndSelectProductDialog(
                lstAnswer,
                mQuestionModel.corporateType,
                callback = {
                    //show picked item
                    showPickedItem(it)
                }
            ).show(childFragmentManager,"")
        }
    }

    fun showPickedItem(item: AnswerModel?) {
        rootView?.findViewById<TextView>(R.id.tv_selected_product)?.text = if (item != null) item.content else pleaseSelectText
        enableAddButton(item != null)
        pickedItem = item
    }

    /**
     * Copy the one-by-one added flag to the matching item of total answer
     */
    fun updateIsOneByOneAddedToTotalAnswer(answerModel: AnswerModel) {
        totalLstAnswer?.find {
            it.answerId == answerModel.answerId
        }?.also {
            it.isOneByOneAdded = answerModel.isOneByOneAdded
        }
    }

    /**
     * Reset item
     */
    fun resetItemOfTotalAnswer(answerModel: AnswerModel) {
        totalLstAnswer?.find {
            it.answerId == answerModel.answerId
        }?.also {
            YesNoQuestionHelper.resetAnswerModel(it)
        }
    }

    fun onDeleteItem(item: AnswerModel) {
        // Resets both the given item and the totalLstAnswer entry with the same answerId, so the
        // next rebuild no longer keeps it.
        YesNoQuestionHelper.resetAnswerModel(item)
        resetItemOfTotalAnswer(item)
        // Clears the selection so that a later rebuild does not put a deleted item first.
        if (selecteItem?.answerId == item.answerId) {
            selecteItem = null
        }
        val findAnswerIndex = BaseYesNoTabListProductFragment.findAnswerIndex(item, showingItems);
        // The item is removed and notified only if it is in the shown list, using the index it had
        // before removal.
        if (findAnswerIndex >= 0) {
            showingItems.remove(item)
            adapter?.notifyItemRemoved(findAnswerIndex)
        }
    }

    fun checkToEnablePickAProduct() {
        // Only the corporate types accepted by the helper change the picker. For other types the
        // picker's enabled state and alpha are left as they are.
        if (YesNoQuestionHelper.isCBrandFederateCategories(mQuestionModel.corporateType))  {
            val isCanPickAProduct = YesNoQuestionHelper.enablePickUpProduct(mQuestionModel.corporateType, sp_category, sp_sub_category, spOther1, spOther2);
            rootView?.findViewById<FrameLayout>(R.id.fl_click_view)?.isEnabled = isCanPickAProduct
            rootView?.findViewById<FrameLayout>(R.id.fl_click_view)?.isClickable = isCanPickAProduct
            rootView?.findViewById<TextView>(R.id.tv_selected_product)?.alpha = if (isCanPickAProduct) 1F else 0.5F
            rootView?.findViewById<AppCompatSpinner>(R.id.sp_product)?.alpha = if (isCanPickAProduct) 1F else 0.5F
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun scrollToSelectedItem() {
        // With no selection, or a selection filtered out of the list, indexOf gives -1 and no
        // scrolling happens.
        val index = showingItems.indexOf(selecteItem)
        if (index >= 0) {
            rootView?.findViewById<RecyclerView>(R.id.rc_yn_one_by_one)?.smoothScrollToPosition(index)
        }
    }
}
