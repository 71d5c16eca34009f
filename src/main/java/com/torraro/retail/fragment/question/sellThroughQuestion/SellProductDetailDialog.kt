/*
 * Shows one product's details in a full-screen dialog: an image pager with a page indicator, an
 * optional initial price that depends on the schedule, and the name, code, HTML description, gift
 * info, keywords and other items. The product, a pricing flag and the task date come in through
 * the constructor and are read only in initData. initData runs after the view is inflated and sets
 * each widget's text and visibility from these values. Looking up and formatting the price, and
 * displaying gifts, keywords and other items, are handed to helper objects. The toolbar's
 * navigation button and taps outside the dialog both close it.
 */
package com.torraro.retail.fragment.question.sellThroughQuestion

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import com.torraro.retail.R
import com.torraro.retail.adapters.SquareImageViewPagerAdapter
import com.torraro.retail.fragment.question.yesNoQuestion.YesNoQuestionHelper
import com.torraro.retail.masan.adapter.POMultipleAdapter
import com.torraro.retail.models.sellThroughModel.SubCategoryChild
import com.torraro.retail.utils.AppUtils
import com.torraro.retail.utils.NumberFormatHelper
import com.torraro.retail.view.SquareViewPager
import com.torraro.retail.view.TextViewHTML
import com.viewpagerindicator.CirclePageIndicator

class SellProductDetailDialog(
    private var subCategoryChild: SubCategoryChild? = null,
    private var order_pricing_separately: String? = null,
    private var taskDate: String? = null
) : DialogFragment(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Below API 23 a platform no-title theme is used; from 23 up, the app's own dialog style
        // applies.
        if (Build.VERSION.SDK_INT < 23) {
            setStyle(DialogFragment.STYLE_NORMAL,
                android.R.style.Theme_Black_NoTitleBar)
        } else {
            setStyle(DialogFragment.STYLE_NORMAL, R.style.PrivacyPolicyDialog)
        }

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // This is set in onStart, when the dialog's window exists, so the dialog fills the screen
        // in both directions instead of wrapping its content.
        dialog?.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_sell_product_detail, container, false)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initData()

        events()
    }
    private fun initData() {
        // Only a non-null empty thumbnail list hides the pager; a null list makes the comparison
        // false, so the pager stays visible.
        requireView().findViewById<RelativeLayout>(R.id.rl_view_pager)?.visibility = if (subCategoryChild?.thumbnail?.isEmpty() == true) View.GONE else View.VISIBLE
        requireView().findViewById<SquareViewPager>(R.id.vp_images)?.adapter = SquareImageViewPagerAdapter(activity, subCategoryChild?.thumbnail)
        requireView().findViewById<CirclePageIndicator>(R.id.cp_indicator)?.setViewPager(requireView().findViewById<SquareViewPager>(R.id.vp_images))
        // The indicator shows only for two or more images: null counts as 0, so 0 or 1 image hides
        // it and 3 images show it.
        requireView().findViewById<CirclePageIndicator>(R.id.cp_indicator)?.visibility = if ((subCategoryChild?.thumbnail?.size ?: 0) > 1) View.VISIBLE else View.GONE

        val priceUnit = subCategoryChild?.price_unit

        val init_price = AppUtils.convertStringToDouble(subCategoryChild?.init_price)

        // The price and its currency unit appear only when the flag is exactly "1"; any other
        // value, including null, hides both.
        if (order_pricing_separately == "1") {
            // The initial price is converted to a Double and back to a string, then resolved
            // against the task date and the group and schedule pricing, and the result is
            // formatted for display.
            requireView().findViewById<TextView>(R.id.tv_init_price)?.text = NumberFormatHelper.convertUSFormatToCurrent(YesNoQuestionHelper.getSchedulePrice(taskDate,subCategoryChild?.scheduleGroupPricing,subCategoryChild?.schedulePricing,init_price.toString(),subCategoryChild,false))
            requireView().findViewById<TextView>(R.id.tv_init_price)?.visibility = View.VISIBLE

            requireView().findViewById<TextView>(R.id.tv_currency_unit_init).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_currency_unit_init).text = priceUnit
        } else {
            requireView().findViewById<TextView>(R.id.tv_init_price)?.visibility = View.GONE

            requireView().findViewById<TextView>(R.id.tv_currency_unit_init).visibility = View.GONE
        }


        subCategoryChild?.name?.let {
            requireView().findViewById<TextView>(R.id.tv_product_name)?.text = it
        }
        subCategoryChild?.code?.let {
            requireView().findViewById<TextView>(R.id.tv_product_code)?.text = it
        }
        // A null or blank code hides the code field; a name or code that is null leaves whatever
        // text the layout already had.
        requireView().findViewById<TextView>(R.id.tv_product_code)?.visibility = if (!subCategoryChild?.code.isNullOrBlank()) View.VISIBLE else View.GONE


        // The label and the detail use the same test, so a blank description hides both together,
        // even though its text is still set below.
        requireView().findViewById<TextViewHTML>(R.id.tv_description_detail)?.visibility = if (subCategoryChild?.description.isNullOrBlank()) View.GONE else View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_product_description)?.visibility = if (subCategoryChild?.description.isNullOrBlank()) View.GONE else View.VISIBLE

        subCategoryChild?.description?.let {
            requireView().findViewById<TextViewHTML>(R.id.tv_description_detail)?.text = it
        }

        // Gift info is shown only when a product is present; keywords and the other list are
        // passed on even when null, and the helpers decide what to show.
        subCategoryChild?.let {
            POMultipleAdapter.showGiftParent(
                requireView().findViewById<TextView>(R.id.tv_gift_parent),
                it
            )
        }
        YesNoQuestionHelper.checkToEnableKeywords(subCategoryChild?.keywords, requireView().findViewById<TextViewHTML>(R.id.tv_keywords))
        YesNoQuestionHelper.checkToEnableOthers(subCategoryChild?.otherList, requireView().findViewById<TextViewHTML>(R.id.tv_others))
    }

    fun events() {
        requireView().findViewById<Toolbar>(R.id.toolbar)?.setNavigationOnClickListener {
            dismiss()
        }
    }
}
