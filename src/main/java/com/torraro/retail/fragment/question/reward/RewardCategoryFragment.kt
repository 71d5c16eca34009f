/*
 * Shows reward categories in a list and walks the user from category to brand to voucher. Tapping
 * a category with an id posts the category, question and survey ids to fetch brands. A non-empty
 * brand list opens a brands dialog, and picking a brand posts its id to fetch vouchers. A
 * non-empty voucher list opens a voucher dialog that can show a link in a browser dialog or hand
 * the chosen voucher to voucherSelected. The waiting indicator and messages go through the host
 * activity, and only when that host is a SurveyQuestionActivity.
 */
package com.torraro.retail.fragment.question.reward

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.R
import com.torraro.retail.activities.SurveyQuestionActivity
import com.torraro.retail.adapters.reward.CategoryAdapter
import com.torraro.retail.dialog.BrandsDialog
import com.torraro.retail.dialog.VoucherDialog
import com.torraro.retail.fragment.notification.BrowserDialog
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.models.reward.BrandItem
import com.torraro.retail.models.reward.CategoryItem
import com.torraro.retail.models.reward.GetBrandResponse
import com.torraro.retail.models.reward.GetVoucherResponse
import com.torraro.retail.models.reward.VoucherItem
import com.torraro.retail.retrofit.BaseObserver
import com.torraro.retail.retrofit.HttpRetrofitClientBase
import com.google.gson.Gson
import org.json.JSONObject

class RewardCategoryFragment(
    private var categories: List<CategoryItem> = listOf(),
    private val surveyId: String = "",
    private val questionId: String = "",
    private val rewardAmount: String? = null,
    val voucherSelected: ((VoucherItem) -> Unit)? = null,
    val noInternetConnection: (() -> Unit)? = null
) : Fragment() {

    private var adapter: CategoryAdapter? = null
    /**
     * Read only once, in onViewCreated, to set the checkbox, so setReceiveManually must be called
     * before the view is created to have any visible effect.
     */
    private var isReceiveManually = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_reward_category, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initRecyclerView()
        // Hides the label when amount is null; for amount "50" it shows the label_reward_amount
        // text, a space, then 50.
        initRewardAmount(amount = rewardAmount)
        initReceiveManuallyUI()
    }

    private fun initRewardAmount(amount: String?) {

        amount?.also {
            requireView().findViewById<TextView>(R.id.tv_reward_amount).text =
                "${resources.getText(R.string.label_reward_amount)} ${it}"
        }

        requireView().findViewById<TextView>(R.id.tv_reward_amount).isVisible = amount != null

    }

    /**
     * Calls requireView, so it only works once the view exists. Categories with a null categoryId
     * ignore taps. With no connection only noInternetConnection runs and no request is sent.
     */
    fun initRecyclerView() {
        adapter = CategoryAdapter(categories) { item ->

            item.categoryId?.let { id ->
                if(AppHelper.hasInternetConnection().not())
                {
                    noInternetConnection?.invoke()
                }
                else{
                    getBrands(id)
                }

            }

        }

        requireView().findViewById<RecyclerView>(R.id.rc_categories)?.apply {
            layoutManager = LinearLayoutManager(activity)
        }
        requireView().findViewById<RecyclerView>(R.id.rc_categories)?.apply {
            // Inside apply an unqualified adapter names the RecyclerView's own property, so the
            // qualifier is needed to read the fragment's field.
            adapter = this@RewardCategoryFragment.adapter
        }

    }

    /**
     * Shows the waiting indicator before posting. It is hidden at the start of onSuccess and after
     * the error message in onFailure, so every reply clears it.
     */
    fun getBrands(categoryId: String) {
        showProgressDialog()

        val params: HashMap<String, String> = HashMap()
        params["category_id"] = categoryId
        params["question_id"] = questionId
        params["survey_id"] = surveyId

        HttpRetrofitClientBase.getInstance()
            .executePost("/retail/GetRewardBrand", params, object : BaseObserver<String>(false) {
                override fun onSuccess(result: JSONObject, response: String) {

                    hideProgressDialog()

                    // Parses the raw response string rather than the JSONObject. If the result or
                    // its brands is null, nothing further is shown, though the indicator is
                    // already hidden.
                    Gson().fromJson(response, GetBrandResponse::class.java)?.also {

                        it.brands?.also { items ->
                            activity?.runOnUiThread {

                                // An empty brand list shows label_no_item instead of an empty
                                // dialog.
                                if (items.isNotEmpty())
                                    showBrandsDialog(items)
                                else (context as? SurveyQuestionActivity)?.showDialogMessage(
                                    resources.getString(
                                        R.string.label_no_item
                                    )
                                )

                            }


                        }
                    }

                }

                // Shows errorMsg before hiding the indicator, on the UI thread.
                override fun onFailure(e: Throwable, errorMsg: String) {
                    activity?.runOnUiThread {
                        (context as? SurveyQuestionActivity)?.showDialogMessage(errorMsg)

                        hideProgressDialog()

                    }
                }

            })


    }

    /**
     * Reads the live checkbox state rather than isReceiveManually, so the user's later changes
     * count.
     */
    fun isSelectManually(): Boolean {
        return requireView().findViewById<CheckBox>(R.id.cb_manually)?.isChecked == true
    }

    private fun showBrandsDialog(list: List<BrandItem>) {

        // Brands with a null brandId ignore the click; any other pick starts the voucher request,
        // the second step of the chain.
        BrandsDialog(brands = list, itemClick = { brandItem ->
            brandItem.brandId?.let {

                getVoucher(it)

            }

        }).show(childFragmentManager, "BrandsDialog")
    }

    /**
     * Same request-and-reply handling as getBrands, keyed by brand id and answered with a voucher
     * list or label_no_item.
     */
    fun getVoucher(brandId: String) {
        showProgressDialog()

        val params: HashMap<String, String> = HashMap()
        params["brand_id"] = brandId
        params["question_id"] = questionId
        params["survey_id"] = surveyId

        HttpRetrofitClientBase.getInstance()
            .executePost("/retail/GetRewardVoucher", params, object : BaseObserver<String>(false) {
                override fun onSuccess(result: JSONObject, response: String) {

                    hideProgressDialog()

                    Gson().fromJson(response, GetVoucherResponse::class.java)?.also {

                        it.vouchers?.also { items ->
                            activity?.runOnUiThread {

                                if (items.isNotEmpty())
                                    showVoucherDialog(items)
                                else (context as? SurveyQuestionActivity)?.showDialogMessage(
                                    resources.getString(
                                        R.string.label_no_item
                                    )
                                )

                            }


                        }
                    }

                }

                override fun onFailure(e: Throwable, errorMsg: String) {
                    activity?.runOnUiThread {
                        (context as? SurveyQuestionActivity)?.showDialogMessage(errorMsg)

                        hideProgressDialog()

                    }
                }

            })


    }

    /**
     * The voucher dialog's link action opens a BrowserDialog with no title. Its select action goes
     * straight to the caller through voucherSelected, which may be null.
     */
    private fun showVoucherDialog(list: List<VoucherItem>) {

        VoucherDialog(source = list,
            openBrowser = { openBrowser(url = it) },
            selectVoucher = { voucherSelected?.invoke(it) }).show(childFragmentManager, "RedeemDialog")

    }

    fun openBrowser(url: String? = null, title: String? = null) {

        val browserDialog: BrowserDialog = BrowserDialog(title = title, link = url)
        browserDialog.show(childFragmentManager, "BrowserDialog")

    }

    /**
     * Does nothing when the host is not a SurveyQuestionActivity; hideProgressDialog has the same
     * guard.
     */
    fun showProgressDialog() {
        (context as? SurveyQuestionActivity)?.showWaiting()
    }

    fun hideProgressDialog() {
        (context as? SurveyQuestionActivity)?.hideWaiting()
    }

    fun setReceiveManually(isReceiveManually: Boolean) {
        this.isReceiveManually = isReceiveManually
    }

    private fun initReceiveManuallyUI() {
        requireView().findViewById<CheckBox>(R.id.cb_manually).isChecked = isReceiveManually
    }

}
