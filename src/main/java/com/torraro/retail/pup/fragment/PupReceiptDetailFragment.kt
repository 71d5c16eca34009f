/*
 * Shows one order's receipt: question text, order details, the first pack's products and a step
 * progress indicator. newInstance stores an OrderDetailResult as a Serializable under
 * "NO_MORE_DATA", and onViewCreated reads it back. onViewCreated fills the text views first
 * (handleUI) and then builds the product list (initAdapter). Everything after the first entry of
 * the result's data list is ignored. A task image and a delivery-date setting are read from
 * DataSingletonHelper.
 */
package com.torraro.retail.pup.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.torraro.retail.R
import com.torraro.retail.helpers.DataSingletonHelper
import com.torraro.retail.pup.adapter.PupProductDetailAdapter
import com.torraro.retail.pup.model.OrderDetailResult
import com.torraro.retail.pup.model.ProductResult
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.fragment_pup_receipt_detail.*

class PupReceiptDetailFragment : Fragment() {
    companion object {
        /**
         * This is the same key name that PupInputPinCodeFragment reads. Here it holds a
         * Serializable object, not a JSON string.
         */
        val NO_MORE_DATA = "NO_MORE_DATA"

        fun newInstance(orderFinderResult: OrderDetailResult?): PupReceiptDetailFragment{
            val fragment = PupReceiptDetailFragment()
            val from = Bundle()
            from.putSerializable(NO_MORE_DATA, orderFinderResult)
            fragment.arguments = from
            return fragment
        }
    }
    private var orderFinderReceiptList: List<ProductResult>? = null
    private lateinit var productReceiptAdapter: PupProductDetailAdapter
    private var mOrderFinderResult: OrderDetailResult? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The survey image is loaded only when the shared taskImage is set and the fragment is
        // attached to an activity.
        if (DataSingletonHelper.getInstance().taskImage != null) {
            this.activity?.let { activity ->
                Glide.with(activity)
                    .load(DataSingletonHelper.getInstance().taskImage)
                    .centerCrop().into(iv_pic_survey)
            }
        }
        // The cast is to a non-null type, so it throws if the argument is missing.
        mOrderFinderResult = arguments?.getSerializable(NO_MORE_DATA) as OrderDetailResult
        handleUI(mOrderFinderResult!!)
        initAdapter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_pup_receipt_detail, container, false)
    }

    private fun initAdapter() {
        // Only the first data entry supplies products. If that entry is null the list stays null
        // and is passed to updateData as null.
        mOrderFinderResult?.data?.get(0)?.let {
            orderFinderReceiptList = it.list_product
        }
        productReceiptAdapter = PupProductDetailAdapter().apply {
            // Switches on the adapter's header mode for this list.
            setIsHeader(true)
        }
        rc_order_detail.layoutManager = LinearLayoutManager(activity)
        // Nested scrolling is turned off, so the list does not scroll on its own inside the page.
        rc_order_detail.isNestedScrollingEnabled = false
        rc_order_detail.adapter = productReceiptAdapter
        productReceiptAdapter.updateData(orderFinderReceiptList)
    }

    private fun handleUI(mOrderFinderResult: OrderDetailResult) {
        tv_question_name.text = mOrderFinderResult.question?.name
        tv_description.text = mOrderFinderResult.question?.description
        tv_history_create_day.text = mOrderFinderResult.order_info?.created_date
        tv_order_id_value.text = mOrderFinderResult.order_info?.order_id
        tv_total_pack.text = mOrderFinderResult.order_info?.show_order_total_items
        tv_order_price.text = mOrderFinderResult.order_info?.formatted_total_amount
        textView16.text = mOrderFinderResult.data?.get(0)?.pack_id
        // The delivery date row is hidden with GONE, not INVISIBLE, so it takes up no space when
        // the setting is off.
        if (isShowDeliveryOn()) {
            textView18.text = mOrderFinderResult.data?.get(0)?.delivery_date
            textView18.visibility = View.VISIBLE
        } else {
            textView18.visibility = View.GONE
        }
        tv_order_amount.text =  mOrderFinderResult.order_info?.total_product.toString()
        val dataArray = mOrderFinderResult.data?.get(0)?.getListStatusView
        // The indicator gets the first entry's total step count, its current step (the !! throws
        // if there is no data) and the status labels for each step.
        pg_order_status.updateData(
            mOrderFinderResult.data?.get(0)?.totalStep,
            mOrderFinderResult.data?.get(0)?.getCurrentStep()!!,
            dataArray
        )
    }
    // Returns true only when mobileOtherSetting exists and its show_order_delivery_date is exactly
    // "1". A missing setting or any other value hides the date.
    private fun isShowDeliveryOn(): Boolean {
        if (DataSingletonHelper.getInstance().mobileOtherSetting != null) {
            val mobileOtherSetting = DataSingletonHelper.getInstance().mobileOtherSetting
            return "1" == mobileOtherSetting?.show_order_delivery_date
        }
        return false
    }
}
