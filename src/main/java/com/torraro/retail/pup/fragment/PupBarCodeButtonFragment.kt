/*
 * Lets a user scan or type codes to identify a member or look up products, build a list of chosen
 * products, apply coupons checked by the server, and then ask the server for an estimate before
 * moving to checkout. Scans go out through IntentIntegrator and come back in onActivityResult, and
 * typed codes arrive through onInput. Both then pass through getMemberOrProduct, which sends the
 * code to member lookup or product lookup depending on isQRCode and the member stored in
 * DataSingletonHelper. A found product is shown in a bottom sheet and appended to listProduct;
 * that list is also written into the singleton's currentQuestionModel.chosenItems before member
 * lookup and before the estimate. Coupon calls store their result in blueCheckOutResult, whose
 * item prices are copied onto matching products and whose coupon_data is sent with later requests,
 * while taskId from a product scan is sent as task_id on later calls. Moving to another screen
 * happens only by posting a MessageEvent on EventBus.
 */
package com.torraro.retail.pup.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.R
import com.torraro.retail.activities.CustomScannerActivity
import com.torraro.retail.extension.setOnclickSingle
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.helpers.DataSingletonHelper
import com.torraro.retail.helpers.MessageEvent
import com.torraro.retail.interfaces.SellThroughItemChangeListener
import com.torraro.retail.masan.adapter.POMultipleAdapter
import com.torraro.retail.models.sellThroughModel.SubCategoryChild
import com.torraro.retail.pup.adapter.CouponAdapter
import com.torraro.retail.pup.dialog.BottomSheetAddProduct
import com.torraro.retail.pup.dialog.InputCodeFragmentDialog
import com.torraro.retail.pup.model.BarCodeProductCodeResult
import com.torraro.retail.pup.model.BlueCheckOutResult
import com.torraro.retail.pup.model.BlueMemberQRCodeResult
import com.torraro.retail.pup.model.CouponModel
import com.torraro.retail.pup.model.OrderDetailResult
import com.torraro.retail.pup.model.VerifyCouponResult
import com.torraro.retail.retrofit.BaseObserver
import com.torraro.retail.retrofit.HttpRetrofitClientBase
import com.torraro.retail.utils.DialogUtils
import com.google.gson.Gson
import com.google.zxing.integration.android.IntentIntegrator
import com.google.zxing.integration.android.IntentResult
import kotlin.math.roundToInt
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONObject

/**
 * Acts as listener for the code-input dialog (onInput) and for the coupon list (onItemRemove). Its
 * layout comes from getLayoutId, and view setup happens in onViewCreated.
 */
class PupBarCodeButtonFragment : PupBaseFragment(), InputCodeFragmentDialog.InputPinCodeDialogListener,
    CouponAdapter.OnItemListener {

    /**
     * Order read back from the "NO_MORE_DATA" argument. It supplies store_location_id to every
     * request and the fallback membership_type for product lookup.
     */
    private var mOrderFinderResult: OrderDetailResult? = null
    /**
     * Created on first use in showBottomSheetAddProduct and reused for later products. It is
     * dismissed in onDestroyView.
     */
    private var bottomSheetFilterStatus: BottomSheetAddProduct? = null

    private var productAdapter: POMultipleAdapter? = null
    /**
     * initAdapter may replace this with the singleton's chosenItems list, so from then on both
     * names refer to the same list object.
     */
    private var listProduct: MutableList<SubCategoryChild>? = ArrayList()

    /**
     * Filled from the task_id in the ScanProductBarcode response. handleMoreParam and
     * getProductInfo send it when non-empty, and the estimate passes it on in the checkout bundle.
     */
    private var taskId: String? = null
    /**
     * Holds the latest response from VerifyCouponResult or RemoveCouponCode. Its coupon_data goes
     * back to the server on the next coupon or estimate call, and its items give the prices that
     * addProduct and getOrRemoveCoupon copy onto products.
     */
    private var blueCheckOutResult: VerifyCouponResult? = null


    companion object {
        /**
         * The order is stored under "NO_MORE_DATA", and onViewCreated reads the same key, so the
         * two strings must stay equal.
         */
        fun newInstance(mOrderFinderResult: OrderDetailResult?): PupBarCodeButtonFragment {
            val fragment = PupBarCodeButtonFragment()
            val arguments = Bundle()
            arguments.putSerializable("NO_MORE_DATA", mOrderFinderResult)
            fragment.arguments = arguments
            return fragment
        }
    }

    /**
     * Coupons accepted while this view is shown, handed to CouponAdapter in handleAddCoupon.
     * Entries are added after a successful coupon call and removed in onItemRemove.
     */
    private var lstCoupons: MutableList<CouponModel> = ArrayList()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The input-code image depends on the stored "current_language", which defaults to "vi"
        // when nothing is stored.
        requireView().findViewById<AppCompatImageView>(R.id.im_input_code).setBackgroundResource(
            if (AppHelper.sp.getString(
                    "current_language",
                    "vi"
                ) == "vi"
            ) R.drawable.v_barcode_btn_vi else R.drawable.v_barcode_btn_en
        )

        val imStartScan = requireView().findViewById<AppCompatImageView>(R.id.im_start_barcode)
        imStartScan?.setOnclickSingle {
            startScan()
        }

        // tv_confirm has two roles, chosen by its current text. If the text equals
        // R.string.can_thong_tin, it submits the list for an estimate. Any other text, such as
        // bo_qua_de_bat_dau_mua_sam set by changeUI, leaves QR mode and relabels the button to
        // can_thong_tin, so the next tap submits.
        requireView().findViewById<TextView>(R.id.tv_confirm).setOnclickSingle {
            if (requireView().findViewById<TextView>(R.id.tv_confirm).text == getString(R.string.can_thong_tin)) {
                val totalProduct = productAdapter?.itemCount
                // The count comes from the adapter rather than from listProduct. An empty adapter
                // only shows an alert, and no request is sent.
                if (totalProduct!! == 0) {
                    DialogUtils.showAlertDialogOneButton(
                        requireActivity(), getString(R.string.please_choose_product),
                    ).show()
                } else {
                    // The list is saved into the singleton before the request, so it is still
                    // there if this view is created again.
                    DataSingletonHelper.getInstance().currentQuestionModel.chosenItems =
                        listProduct as ArrayList<SubCategoryChild>?
                    getEstimatedList()
                }
            } else {
                // changeUI(false) always returns false, so codes entered after this go to product
                // lookup instead of member lookup.
                isQRCode = changeUI(false)
                requireView().findViewById<TextView>(R.id.tv_confirm).text = getString(R.string.can_thong_tin)
            }
        }

        this.arguments?.getSerializable("NO_MORE_DATA").also {
            mOrderFinderResult = it as? OrderDetailResult
        }

        // initAdapter must run before changeUI below, because it may swap listProduct for the
        // saved chosenItems, and changeUI decides QR mode partly from whether that list is empty.
        initAdapter()

        // QR mode is requested only when a currentQuestionModel exists with a non-empty
        // authentication_type. changeUI then also requires that no member is stored and that the
        // list is empty.
        isQRCode =
            changeUI(DataSingletonHelper.getInstance().currentQuestionModel != null && !TextUtils.isEmpty(
                DataSingletonHelper.getInstance().currentQuestionModel.authentication_type)
            )

        requireView().findViewById<AppCompatImageView>(R.id.im_input_code)?.setOnclickSingle {
            // The dialog gets the current mode, and its value comes back through onInput. The
            // listener is set after show on the same dialog instance.
            val dialog = InputCodeFragmentDialog.newInstance(isQRCode!!)
            if (!dialog.isAdded) {
                dialog.show(fragmentManager!!, "INPUT_CODE_FRAGMENT_DIALOG")
                dialog.setInputPinCodeDialogListener(this)
            }
        }

        handleAddCoupon()

        // The returned Unregistrar is kept so that onDestroyView can remove this listener together
        // with the view.
        keyboardUnregistrar = KeyboardVisibilityEvent.registerEventListener(
            activity
        ) { isOpen -> // hide the confirm button while the keyboard is open
            if (isOpen) {
                requireView().findViewById<TextView?>(R.id.tv_confirm)?.visibility = View.GONE
            } else {
                requireView().findViewById<TextView?>(R.id.tv_confirm)?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Decides, in getMemberOrProduct, whether a code is first tried as a member QR code. It is set
     * only from changeUI.
     */
    private var isQRCode: Boolean? = false

    private var keyboardUnregistrar: Unregistrar? = null

    // Returns true while the scanner should look for a member QR code
    private fun changeUI(isQrCode: Boolean): Boolean {
        var isShow = false
        if (isQrCode) {
            if (DataSingletonHelper.getInstance().blueUserInfo == null) {
                requireView().findViewById<TextView>(R.id.tv_description).text = getString(R.string.detect_qr_code_member)

                // The confirm button is shown in QR mode only when the stored task's delivery_type
                // is exactly "7". Its text is replaced only when the list is null or empty, and
                // otherwise stays as it was.
                val canShowConfirmButton =
                    DataSingletonHelper.getInstance().taskModel?.delivery_type == "7"
                if (canShowConfirmButton) {
                    requireView().findViewById<TextView>(R.id.tv_confirm).visibility = View.VISIBLE
                    if (listProduct != null) {
                        if (listProduct!!.isEmpty()) {
                            requireView().findViewById<TextView>(R.id.tv_confirm).text = getString(R.string.bo_qua_de_bat_dau_mua_sam)
                        }
                    } else {
                        requireView().findViewById<TextView>(R.id.tv_confirm).text = getString(R.string.bo_qua_de_bat_dau_mua_sam)
                    }
                } else {
                    requireView().findViewById<TextView>(R.id.tv_confirm).visibility = View.GONE
                }
                isShow = true
            } else {
                // Once a member is stored, the description falls back to phone-number detection
                // even when QR mode was asked for.
                requireView().findViewById<TextView>(R.id.tv_description).text = getString(R.string.detect_phone_number)
            }
        } else {
            requireView().findViewById<TextView>(R.id.tv_description).text = getString(R.string.detect_phone_number)
        }
        if (isShow) {
            isShow = listProduct!!.isEmpty()
        }
        // The scan button image follows the returned mode, so the image and the routing in
        // getMemberOrProduct stay in step.
        setBarcodeBG(isShow)

        return isShow
    }

    private fun setBarcodeBG(isShow: Boolean) {
        // Four drawables are possible: the "black" pair marks QR mode, and within each pair the
        // stored language picks the "vi" image or the other one.
        if (isShow) {
            requireView().findViewById<AppCompatImageView>(R.id.im_start_barcode).setBackgroundResource(
                if (AppHelper.sp.getString(
                        "current_language",
                        "vi"
                    ) == "vi"
                ) R.drawable.vi_barcode_btn_black else R.drawable.v_barcode_btn_black
            )
        } else {
            requireView().findViewById<AppCompatImageView>(R.id.im_start_barcode).setBackgroundResource(
                if (AppHelper.sp.getString(
                        "current_language",
                        "vi"
                    ) == "vi"
                ) R.drawable.vi_barcode_btn else R.drawable.v_barcode_btn
            )
        }
    }

    private fun startScan() {
        // forSupportFragment sends the scan result to this fragment's onActivityResult, not to the
        // activity. Member, product and coupon scans all start here, and isScanCoupon tells them
        // apart when the result returns.
        IntentIntegrator.forSupportFragment(this@PupBarCodeButtonFragment)
            .setCaptureActivity(CustomScannerActivity::class.java)
            .setBeepEnabled(false)
            .setOrientationLocked(false)
            .setPrompt(getString(R.string.detect_qr_code))
            .initiateScan() // `this` is the current Fragment
    }


    /**
     * Set only by the coupon scan icon. onActivityResult reads it and clears it, so each coupon
     * scan needs its own tap.
     */
    private var isScanCoupon = false

    override fun getLayoutId(): Int {
        return R.layout.fragmen_pup_bar_code_button
    }

    override fun onStart() {
        super.onStart()
        // Registered only between onStart and onStop. Events posted by this fragment are handled
        // by other subscribers, not by its own empty handler.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroyView() {
        // Removes the keyboard listener before the view goes away, because its callback calls
        // requireView().
        keyboardUnregistrar?.unregister()
        keyboardUnregistrar = null
        // The product sheet is closed with the view, so it does not stay open over the next
        // screen.
        if (bottomSheetFilterStatus != null) {
            bottomSheetFilterStatus!!.hide()
            bottomSheetFilterStatus!!.dismiss()
        }
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(messageEvent: MessageEvent) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // parseActivityResult returns null for requests not started by IntentIntegrator, and
        // contents is null when the scan was cancelled. A cancelled scan only clears the coupon
        // flag.
        val result: IntentResult? = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
        if (result != null) {
            // The flag is copied and cleared before the contents are checked, so a cancelled
            // coupon scan does not make the next product scan count as a coupon.
            val scanCoupon = isScanCoupon
            isScanCoupon = false
            if (result.contents != null) {
                if (scanCoupon) {
                    // A scanned coupon only fills the input field. It is checked with the server
                    // when the user taps tv_apply.
                    requireView().findViewById<AppCompatEditText>(R.id.et_input_coupon).setText(result.contents.toString())
                } else {
                    // Marked as a scan, not a typed PIN, so that network errors from the lookup
                    // are shown to the user.
                    getMemberOrProduct(result.contents.toString(), false, true)
                }
            }
        }
    }

    /**
     * Null or empty codes are ignored. Member lookup is used only when no member is stored, a
     * currentQuestionModel with an authentication_type exists, and isQRCode is true; every other
     * case goes to product lookup. Example: after a member is found, the next scan is treated as a
     * product barcode.
     */
    private fun getMemberOrProduct(sResult: String?, isPin: Boolean, isScan: Boolean) {
        if (!TextUtils.isEmpty(sResult)) {
            if (DataSingletonHelper.getInstance().blueUserInfo == null && DataSingletonHelper.getInstance().currentQuestionModel != null && !TextUtils.isEmpty(
                    DataSingletonHelper.getInstance().currentQuestionModel.authentication_type
                )
            ) {
                if (isQRCode!!) {
                    getBlueMember(sResult, isPin, isScan)
                } else {
                    getProductInfo(sResult, isScan)
                }
            } else {
                getProductInfo(sResult, isScan)
            }
        }
    }

    /**
     * Typed codes are sent with isPin true and isScan false, so a failed lookup from the dialog
     * shows no network error.
     */
    override fun onInput(inputValue: String) {
        getMemberOrProduct(inputValue, true, false)
    }

    /**
     * Posts the code with is_qr_code "0" for typed PINs and "1" for scans. Only a result of 1
     * stores ec_member_info in the singleton and posts an event naming
     * PupBlueMemberConfirmFragment; any other result just closes the progress dialog.
     */
    private fun getBlueMember(sResult: String?, isPin: Boolean, isScan: Boolean) {
        showProgressDialog()

        val httpParams = HashMap<String, String?>()
        httpParams["member_qr_code"] = sResult
        httpParams["is_qr_code"] = if (isPin) "0" else "1"

        HttpRetrofitClientBase.getInstance().executePost("/api/Member/ScanECMemberQRCode", httpParams, object : BaseObserver<String?>(true) {
            override fun onSuccess(responseObject: JSONObject, stringResponse: String) {
                // The list is saved into the singleton before the screen changes, so products
                // added before the member was identified are kept.
                DataSingletonHelper.getInstance().currentQuestionModel.chosenItems =
                    listProduct as ArrayList<SubCategoryChild>?
                activity?.runOnUiThread {
                    hideProgressDialog()
                }
                val blueMemberQRCodeResult = Gson().fromJson(stringResponse, BlueMemberQRCodeResult::class.java)
                blueMemberQRCodeResult.result?.also {
                    if (it == 1) {
                        val messageEvent = MessageEvent()
                        messageEvent.content = "PupBlueMemberConfirmFragment"
                        messageEvent.messageEventEnum = MessageEvent.MessageEventEnum.PUP_FRAGMENT
                        messageEvent.serializableValue = blueMemberQRCodeResult.ec_member_info
                        DataSingletonHelper.getInstance().blueUserInfo = blueMemberQRCodeResult.ec_member_info
                        EventBus.getDefault().post(messageEvent)
                    }
                }
            }

            override fun onFailure(e: Throwable, errorMessage: String) {
                activity?.runOnUiThread {
                    hideProgressDialog()
                }
                if (isScan) {
                    showErrorNetwork(errorMessage)
                }
            }
        })
    }


    /**
     * Builds the request from getListProductData and stops with an alert if no product qualifies.
     * The total shown on checkout is worked out here from the local list, not read from the
     * response.
     */
    private fun getEstimatedList() {
        val jsonList = getListProductData()
        if (jsonList.length() == 0) {
            DialogUtils.showAlertDialogOneButton(activity, getString(R.string.please_input_product))?.show()
            return
        }
        showProgressDialog()

        val httpParams = HashMap<String, String?>()

        // Uses the member's panelistid when it is non-empty. Otherwise it uses the "panelistid"
        // stored in shared preferences, defaulting to an empty string.
        if (DataSingletonHelper.getInstance().blueUserInfo != null && !TextUtils.isEmpty(DataSingletonHelper.getInstance().blueUserInfo?.panelistid)) {
            httpParams["ec_panelistid"] = DataSingletonHelper.getInstance().blueUserInfo?.panelistid.toString()
        } else {
            httpParams["ec_panelistid"] = AppHelper.sp.getString("panelistid", "").toString()
        }

        if (DataSingletonHelper.getInstance().currentQuestionModel?.authentication_type != null && DataSingletonHelper.getInstance().currentQuestionModel?.authentication_type!!.isNotEmpty()) {
            httpParams["authentication_type"] = DataSingletonHelper.getInstance().currentQuestionModel.authentication_type.toString()
        }
        if (listProduct!!.isNotEmpty()) {
            // Only the price_unit of the last product in the list is sent.
            httpParams["price_unit"] = listProduct!![listProduct!!.size - 1].price_unit.toString()
        }
        httpParams["store_location_id"] = mOrderFinderResult?.store_location_id.toString()
        if (jsonList.length() > 0) {
            httpParams["items"] = jsonList.toString()
        }

        // Sends back the coupon state from the last coupon call, so the estimate includes coupons
        // already applied.
        blueCheckOutResult?.coupon_data?.also {
            if (it.isNotEmpty()) {
                httpParams["coupon_data"] = blueCheckOutResult?.coupon_data.toString()
            }
        }

        handleMoreParam(httpParams)

        HttpRetrofitClientBase.getInstance().executePost("/api/CMS/PubEstimatedList", httpParams, object : BaseObserver<String?>(true) {
            override fun onSuccess(responseObject: JSONObject, stringResponse: String) {
                activity?.runOnUiThread {
                    hideProgressDialog()
                }
                // For each product, a positive totalAmount is used as is. Otherwise the price is
                // discounted_price, or price_gross when that is 0, times quantity. Example: gross
                // 12500 with no discount and quantity 2 adds 25000, and a line whose totalAmount
                // is 9999.6 brings the sum to 34999.6, which rounds to 35000.0.
                var totalAmount = 0.0
                listProduct?.forEach {
                    if (it.totalAmount > 0.0) {
                        totalAmount += it.totalAmount
                    } else {
                        var price = it.discounted_price.toDouble()
                        if (price == 0.0) {
                            price = it.price_gross.toDouble()
                        }
                        totalAmount += price * it.quantity
                    }
                }

                val finalAmount = totalAmount.roundToInt().toDouble()
                val checkOutResult = Gson().fromJson(stringResponse, BlueCheckOutResult::class.java)

                // The checkout screen gets "total", the parsed response under "NO_MORE_DATA", and
                // "task_id" only when one is known.
                val arguments = Bundle()
                arguments.putDouble("total", finalAmount)
                arguments.putSerializable("NO_MORE_DATA", checkOutResult)
                if (!TextUtils.isEmpty(taskId)) {
                    arguments.putString("task_id", taskId.toString())
                }

                val messageEvent = MessageEvent()
                messageEvent.content = "PupCheckOutFragment"
                messageEvent.bundle = arguments
                messageEvent.messageEventEnum = MessageEvent.MessageEventEnum.PUP_FRAGMENT
                EventBus.getDefault().post(messageEvent)
            }

            override fun onFailure(e: Throwable, errorMessage: String) {
                activity?.runOnUiThread {
                    hideProgressDialog()
                }
                showErrorNetwork(errorMessage)
            }
        })
    }

    /**
     * Looks up one barcode. membership_type comes from the stored member when it is non-empty, and
     * otherwise from the order; ec_panelistid is sent as an empty string when no member is stored.
     */
    private fun getProductInfo(barCode: String?, isScan: Boolean) {
        showProgressDialog()

        val httpParams = HashMap<String, String?>()
        if (DataSingletonHelper.getInstance().blueUserInfo != null && !TextUtils.isEmpty(DataSingletonHelper.getInstance().blueUserInfo?.membership_type)) {
            httpParams["membership_type"] = DataSingletonHelper.getInstance().blueUserInfo?.membership_type.toString()
        } else {
            httpParams["membership_type"] = mOrderFinderResult?.membership_type.toString()
        }
        httpParams["ec_panelistid"] = DataSingletonHelper.getInstance().blueUserInfo?.panelistid?.toString() ?: ""
        if (DataSingletonHelper.getInstance().currentQuestionModel?.authentication_type != null && DataSingletonHelper.getInstance().currentQuestionModel?.authentication_type!!.isNotEmpty()) {
            httpParams["authentication_type"] = DataSingletonHelper.getInstance().currentQuestionModel.authentication_type.toString()
        }
        httpParams["store_location_id"] = mOrderFinderResult?.store_location_id.toString()
        if (!TextUtils.isEmpty(taskId)) {
            httpParams["task_id"] = taskId.toString()
        }
        httpParams["product_barcode"] = barCode

        HttpRetrofitClientBase.getInstance().executePost(
            "/api/CMS/ScanProductBarcode",
            httpParams,
            object : BaseObserver<String?>(true) {
                override fun onSuccess(responseObject: JSONObject, stringResponse: String) {
                    val barCodeProductCodeResult = Gson().fromJson(stringResponse, BarCodeProductCodeResult::class.java)
                    // Replaces taskId with the one in this response, so later estimate and coupon
                    // calls carry the latest task.
                    taskId = barCodeProductCodeResult.task_id

                    activity?.runOnUiThread {
                        AppHelper.hideKeyboard(activity)
                        hideProgressDialog()
                        val item = barCodeProductCodeResult.product_info
                        // The sheet is opened on the UI thread after the keyboard is hidden and
                        // the progress dialog is closed.
                        showBottomSheetAddProduct(item!!)
                    }
                }

                override fun onFailure(e: Throwable, errorMessage: String) {
                    activity?.runOnUiThread {
                        hideProgressDialog()
                    }
                    if (isScan) {
                        showErrorNetwork(errorMessage)
                    }
                }
            })
    }


    /**
     * Each call replaces the sheet's data with a one-item list and sets a new listener, so the
     * reused sheet always acts on the latest product.
     */
    private fun showBottomSheetAddProduct(item: SubCategoryChild) {
        val list = arrayListOf<SubCategoryChild>()
        list.add(item)
        val bottomSheetFragment = bottomSheetFilterStatus ?: BottomSheetAddProduct(requireActivity()).also {
            bottomSheetFilterStatus = it
        }
        bottomSheetFragment.setData(list)
        // Three outcomes: add the product, add it and scan again at once, or skip it and scan
        // again.
        bottomSheetFragment.setOnApplyListener(object : BottomSheetAddProduct.OnApplyListener {
            override fun onApply(item: SubCategoryChild?) {
                addProduct(item!!)
            }

            override fun onApplyAndContinuousScan(item: SubCategoryChild?) {
                addProduct(item!!)

                startScan()
            }

            override fun onContinuousScan() {
                startScan()
            }

        })
        bottomSheetFragment.show()
    }

    private fun addProduct(item: SubCategoryChild) {
        // A unit of 0.0 becomes 1.0 before the product is stored.
        if (item.unit == 0.0) {
            item.unit = 1.0
        }
        // When coupons have already been applied, the server's prices for the line with the same
        // product_code and product_barcode are copied onto the new item, so it matches lines
        // priced earlier. A repeated product is appended as a new entry, not merged.
        if (blueCheckOutResult != null) {
            blueCheckOutResult?.items?.forEach { it ->
                if (it.product_code == item.product_code && it.product_barcode == item.product_barcode) {
                    item.discounted_price = it.discounted_price
                    item.price_gross = it.price_gross
                    item.batch_number = it.batch_number
                    item.quantity = it.quantity
                    item.tax_amount = it.tax_amount
                    item.price_before_tax = it.price_before_tax
                }
            }
        }
        listProduct?.add(item)
        productAdapter?.notifyDataSetChanged()
        // Adding a product always shows the coupon card, because coupons can only be checked once
        // at least one product exists.
        requireView().findViewById<CardView>(R.id.item_coupon).visibility = View.VISIBLE
        showOrHideCouponLayout(true)
    }

    /**
     * The adapter is built only when the singleton holds a currentQuestionModel. Without one,
     * productAdapter stays null and the RecyclerView gets only its layout manager.
     */
    private fun initAdapter() {
        DataSingletonHelper.getInstance().currentQuestionModel?.also {
            if (it.chosenItems != null) {
                listProduct = DataSingletonHelper.getInstance().currentQuestionModel.chosenItems
            }
            productAdapter = POMultipleAdapter(true, it, SellThroughItemChangeListener { item ->
                if (item.isChanged) {
                    for (index in listProduct!!.indices) {
                        if (listProduct!![index].brandid == item.brandid && listProduct!![index].id == item.id && listProduct!![index].quantity == item.quantity) {
                            listProduct?.removeAt(index)
                            productAdapter?.notifyDataSetChanged()
                            break
                        }
                    }

                    if (lstCoupons.isEmpty()) {
                        if (productAdapter?.itemCount == 0) {
                            showOrHideCouponLayout(false)
                        }
                    }
                }
            })
            productAdapter!!.isPupScanProduct = true
            requireView().findViewById<RecyclerView>(R.id.rv_product_barcode).adapter = productAdapter
            productAdapter?.updateData(listProduct)
        }

        requireView().findViewById<RecyclerView>(R.id.rv_product_barcode).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rv_product_barcode).setNestedScrollingEnabled(false)
        // Nested scrolling is turned off both on the view and through ViewCompat, so the list
        // scrolls with its parent.
        ViewCompat.setNestedScrollingEnabled(
            requireView().findViewById(R.id.rv_product_barcode),
            false
        )
    }


    private var mCouponAdapter: CouponAdapter? = null

    /**
     * Sets up coupon entry. tv_apply checks the typed code with the server, and iv_scan_coupon
     * scans a code into the input field.
     */
    private fun handleAddCoupon() {
        mCouponAdapter = CouponAdapter()
        requireView().findViewById<RecyclerView>(R.id.rv_coupons).adapter = mCouponAdapter
        mCouponAdapter?.updateData(lstCoupons)
        mCouponAdapter?.setOnItemListener(this)

        requireView().findViewById<TextView>(R.id.tv_apply).setOnclickSingle {
            if (TextUtils.isEmpty(requireView().findViewById<AppCompatEditText>(R.id.et_input_coupon).text.toString())) {
                DialogUtils.showAlertDialogOneButton(activity, getString(R.string.please_input_coupon)).show()
            } else {
                getOrRemoveCoupon(requireView().findViewById<AppCompatEditText>(R.id.et_input_coupon).text.toString(), false)
            }
        }

        requireView().findViewById<AppCompatImageView>(R.id.iv_scan_coupon).setOnclickSingle {
            isScanCoupon = true
            startScan()
        }

        // On creation, the coupon card is shown only if products were restored into the list.
        if (listProduct != null && listProduct!!.isNotEmpty()) {
            showOrHideCouponLayout(true)
        } else {
            showOrHideCouponLayout(false)
        }
    }

    private fun showOrHideCouponLayout(isShow: Boolean) {
        // The card and its title are always shown or hidden together.
        requireView().findViewById<CardView>(R.id.item_coupon).visibility = if (isShow) View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(R.id.tv_coupon_title).visibility = if (isShow) View.VISIBLE else View.GONE
    }

    override fun onItemRemove(item: CouponModel?) {
        // The server removal is started first, and then the coupon is taken out of the local list
        // straight away. The divider is hidden once no coupons remain.
        getOrRemoveCoupon(item?.coupon_code!!, true)
        if (lstCoupons.size > 0) {
            item?.also {
                lstCoupons.remove(it)
                mCouponAdapter?.notifyDataSetChanged()
                if (lstCoupons.size == 0) {
                    requireView().findViewById<View>(R.id.divide).visibility = View.GONE
                }
            }
        } else {
            requireView().findViewById<View>(R.id.divide).visibility = View.GONE
        }
    }

    /**
     * Products with a negative quantity are left out. Each field goes through putFieldIntoJson, so
     * empty strings are omitted. Note that discounted_price is sent under the key "price".
     */
    private fun getListProductData(): JSONArray {
        val jsonArray = JSONArray()
        listProduct?.forEach {
            if (it.quantity >= 0.0) {
                val objProduct = JSONObject()
                putFieldIntoJson(objProduct, "quantity", it.quantity.toString())
                putFieldIntoJson(objProduct, "price_gross", it.price_gross.toString())
                putFieldIntoJson(objProduct, "productid", it.id.toString())
                putFieldIntoJson(objProduct, "price", it.discounted_price.toString())
                putFieldIntoJson(objProduct, "brandid", it.brandid.toString())
                putFieldIntoJson(objProduct, "batch_number", it.batch_number.toString())
                putFieldIntoJson(objProduct, "unit_label", it.unit_label.toString())
                putFieldIntoJson(objProduct, "box_label", it.box_label)
                putFieldIntoJson(objProduct, "product_code", it.product_code)
                putFieldIntoJson(objProduct, "tax_amount", it.tax_amount)
                putFieldIntoJson(objProduct, "price_before_tax", it.price_before_tax)
                putFieldIntoJson(objProduct, "product_barcode", it.product_barcode)
                jsonArray.put(objProduct)
            }
        }

        return jsonArray
    }

    private fun putFieldIntoJson(jsonObject: JSONObject, tag: String, value: String) {
        // Empty values are skipped, so the key is missing from the object rather than present with
        // an empty value.
        if (value.isNotEmpty()) {
            jsonObject.put(tag, value)
        }
    }

    /**
     * Adds task_id only when a scan has already given one.
     */
    private fun handleMoreParam(params: HashMap<String, String?>) {
        if (!TextUtils.isEmpty(taskId)) {
            params["task_id"] = taskId.toString()
        }
    }

    /**
     * Serves both applying and removing a coupon, choosing the endpoint by isDelete. It needs at
     * least one qualifying product and sends the code, the current items and any previous
     * coupon_data.
     */
    private fun getOrRemoveCoupon(coupon: String, isDelete: Boolean) {
        val jsonList = getListProductData()
        if (jsonList.length() == 0) {
            DialogUtils.showAlertDialogOneButton(activity, getString(R.string.please_input_product))?.show()
            return
        }

        AppHelper.hideKeyboard(activity)
        showProgressDialog()

        val httpParams = HashMap<String, String?>()
        if (DataSingletonHelper.getInstance().currentQuestionModel?.authentication_type != null && DataSingletonHelper.getInstance().currentQuestionModel?.authentication_type!!.isNotEmpty()) {
            httpParams["authentication_type"] =
                DataSingletonHelper.getInstance().currentQuestionModel?.authentication_type.toString()
        }
        httpParams["store_location_id"] = mOrderFinderResult?.store_location_id.toString()
        httpParams["coupon_code"] = coupon

        blueCheckOutResult?.coupon_data?.also {
            if (it.isNotEmpty()) {
                httpParams["coupon_data"] = blueCheckOutResult?.coupon_data.toString()
            }
        }
        if (jsonList.length() > 0) {
            httpParams["items"] = jsonList.toString()
        }
        handleMoreParam(httpParams)

        HttpRetrofitClientBase.getInstance().executePost(if (isDelete) "/api/CMS/RemoveCouponCode" else "/api/CMS/VerifyCouponCode", httpParams, object : BaseObserver<String?>(true) {
            override fun onSuccess(responseObject: JSONObject, stringResponse: String) {
                // The new response replaces the stored coupon state before anything else reads it.
                // The price copy below and the next request both use this result.
                blueCheckOutResult = Gson().fromJson(stringResponse, VerifyCouponResult::class.java)
                activity?.runOnUiThread {
                    hideProgressDialog()
                }
                val couponInfo = blueCheckOutResult?.coupon_info
                var isAdded = false
                couponInfo?.also {
                    // A coupon counts as already added when a coupon with the same code is in
                    // lstCoupons. In that case a duplicate_coupon alert is shown instead of adding
                    // it.
                    for (item in lstCoupons) {
                        if (item.coupon_code == it.coupon_code) {
                            isAdded = true
                        }
                    }
                }

                // Copies the server's prices, batch, quantity and tax onto every product with the
                // same product_code and product_barcode, then refreshes the product list on the UI
                // thread.
                listProduct?.forEach { product ->
                    blueCheckOutResult?.items?.forEach { item ->
                        if (item.product_code == product.product_code && item.product_barcode == product.product_barcode) {
                            product.discounted_price = item.discounted_price
                            product.price_gross = item.price_gross
                            product.batch_number = item.batch_number
                            product.quantity = item.quantity
                            product.tax_amount = item.tax_amount
                            product.price_before_tax = item.price_before_tax
                        }
                    }
                }

                activity?.runOnUiThread {
                    requireView().findViewById<RecyclerView>(R.id.rv_coupons).visibility = View.VISIBLE
                    productAdapter?.notifyDataSetChanged()
                    if (!isAdded) {
                        couponInfo?.also {
                            lstCoupons.add(it)
                            requireView().findViewById<View>(R.id.divide).visibility = View.VISIBLE
                            // The coupon adapter is refreshed here only on the apply path. On
                            // removal, onItemRemove has already refreshed it.
                            if (!isDelete) {
                                mCouponAdapter?.notifyDataSetChanged()
                            }
                        }
                    } else {
                        val dialog = DialogUtils.showAlertDialogOneButton(activity, getString(R.string.duplicate_coupon))
                        dialog?.show()
                    }
                    // The input field is cleared after every successful call, whether or not the
                    // coupon was new.
                    requireView().findViewById<AppCompatEditText>(R.id.et_input_coupon).setText("")
                }
            }

            override fun onFailure(e: Throwable, errorMessage: String) {
                activity?.runOnUiThread {
                    hideProgressDialog()
                    // On failure, the error message is shown in an alert inside the same UI-thread
                    // block that closes the progress dialog.
                    DialogUtils.showAlertDialogOneButton(activity, errorMessage)?.show()
                }
            }
        })
    }
}
