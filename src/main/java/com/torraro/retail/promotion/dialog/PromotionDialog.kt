/*
 * Shows the promotions for one product in a dialog and hands the checked one to callback. It
 * clears the checks, then gives the same objects to PromotionAdapter, so the flags the adapter
 * sets are the ones the Select handler finds. Cancel runs cancelClick before closing. Select with
 * nothing checked shows a prompt and leaves the dialog open.
 */
package com.torraro.retail.promotion.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.R
import com.torraro.retail.models.sellThroughModel.SubCategoryChild
import com.torraro.retail.promotion.adapter.PromotionAdapter
import com.torraro.retail.promotion.model.PromotionModel
import com.torraro.retail.utils.DialogHelper
import com.torraro.retail.view.setOnSingleClickListener
import org.sufficientlysecure.htmltextview.HtmlTextView

/**
 * Arguments live only in fields. A system-recreated instance uses the no-argument constructor, so
 * every one comes back null, and it closes.
 */
class PromotionDialog(
    private val promotions: List<PromotionModel>? = null,
    private var product:SubCategoryChild? = null,
    private val selectedDate:String? = null,
    private val callback: ((promotion: PromotionModel) -> Unit)? = null,
    val cancelClick: (() -> Unit)? = null
) : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.product_dialog_promotion, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A dialog the system recreates has lost its list, product and callbacks, so it closes.
        if (savedInstanceState != null) dismiss()
        // Only the Cancel and Select buttons can close the dialog the user sees, so cancelClick
        // runs on every cancel.
        isCancelable = false
        // This runs in onCreate because the style must be set before the dialog is built.
        setStyle(
            DialogFragment.STYLE_NORMAL,
            R.style.NormalDialogStyle
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Clearing before the adapter exists means the first bind shows every row unchecked, even
        // if the list kept flags from an earlier showing.
        clearCheckedPromotion()
        initRecyclerView()
        events()
    }

    fun initRecyclerView(){
        // A null list becomes an empty one, and Select then always shows the prompt.
        requireView().findViewById<RecyclerView>(R.id.rc_promotion)?.adapter = PromotionAdapter(promotions ?: arrayListOf(),product, selectedDate)
    }

    fun events(){
        context?.getString(R.string.title_select_promotion)?.let {
            // The title resource is a format string, and its argument is the product name wrapped
            // in bold HTML.
            requireView().findViewById<HtmlTextView>(R.id.tv_promotion_title)?.setHtml(String.format(it,"<b>${product?.name}</b>"))
        }

        requireView().findViewById<TextView>(R.id.tv_cancel)?.setOnSingleClickListener{
            cancelClick?.invoke()
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.tv_select)?.setOnClickListener {
            // find returns the first checked item, and the adapter keeps all the others unchecked
            // after each click.
            val selectedPromotion = promotions?.find { it.isChecked }
            if (selectedPromotion != null)
            callback?.invoke(selectedPromotion)
            else{
                context?.resources?.getString(R.string.confirm_select_promotion)?.let {
                    DialogHelper.showDialogMessage(it,childFragmentManager)
                }
                // Returning here skips dismiss, so the user can still pick a promotion.
                return@setOnClickListener
            }
            dismiss()
        }
    }

    fun clearCheckedPromotion(){
        promotions?.forEach {
            it.isChecked = false
        }
    }
}
