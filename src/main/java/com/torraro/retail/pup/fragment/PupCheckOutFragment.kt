/*
 * Drives a checkout screen where an order total is settled with member points, a bank option or,
 * for users without an account, cash, and then submits the order. onActivityCreated reads the
 * total, point data and task id from the arguments and wires the radio buttons and checkboxes.
 * Each change funnels through updateFullAmount and updateButtonStatus, which recompute the amount
 * still owed from totalAmount, useAllBlue and inputBlue. The three action buttons call
 * calculatePayment with type 0, 1 or 2, which checks the selected options before submitOrder posts
 * everything to the order endpoint. The reply then picks the next step: an EventBus event for the
 * PIN or QR screen, or a success dialog for cash.
 */
package com.torraro.retail.pup.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.cardview.widget.CardView
import com.torraro.retail.R
import com.torraro.retail.extension.setOnclickSingle
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.helpers.DataSingletonHelper
import com.torraro.retail.helpers.MessageEvent
import com.torraro.retail.pup.dialog.BluePaymentSuccessFragmentDialog
import com.torraro.retail.pup.model.BlueCheckOutResult
import com.torraro.retail.retrofit.BaseObserver
import com.torraro.retail.retrofit.HttpRetrofitClientBase
import com.torraro.retail.utils.DialogUtils
import com.torraro.retail.utils.Log
import com.torraro.retail.utils.StringHelper
import com.torraro.retail.view.DecimalTextWatcher
import com.torraro.retail.view.OnEditTextDataChange
import com.google.gson.Gson
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.HashMap
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class PupCheckOutFragment : PupBaseFragment() {
    /**
     * Filled from the "NO_MORE_DATA" argument; while null, handleData loads no point balance or
     * redeem cap, so useAllBlue stays 0.
     */
    private var mBlueCheckOutResult: BlueCheckOutResult? = null
    private var taskId: String? = null
    /**
     * Replaced in handleData by the "total" argument, so this default only holds before that call.
     */
    private var totalAmount: Double = 490.0
    /**
     * Amount left after points in the QR and PIN flows, written by calculatePayment and sent as
     * remaining_amount.
     */
    private var paymentAmount = 0.0
    /**
     * Member point balance; here it only decides whether the point card starts with the unselected
     * background.
     */
    private var totalBlue: Double = 150.0
    private var inputAmount: Double = 10.0
    private var fullAmount: Double = 0.0 // số tiền phải thanh toán
    /**
     * Points applied when the "use all" option is chosen: the smaller of the redeem cap and the
     * total, set in handleData.
     */
    private var useAllBlue: Double = 0.0
    /**
     * Points typed into et_input_point, fed by the DecimalTextWatcher and set back to 0 by
     * resetInputBlue.
     */
    private var inputBlue: Double = 0.0

    // type: 0 = QR code, 1 = PIN code, 2 = cash without account
    private fun calculatePayment(type: Int) {
        // Cash path: the no-account cash option must be ticked, and no points are redeemed.
        if (type == 2) {
            val isCheckedCash = rootView.findViewById<CheckBox>(R.id.cb_item_no_account_cash).isChecked
            if (!isCheckedCash) {
                showDialog()
                return
            }
            submitOrder(type, 0.0)
        } else {
            // The points come from the same choice updateButtonStatus uses, so the bank rule
            // checked here matches what the screen showed.
            var amount = if (rootView.findViewById<RadioButton>(R.id.rd_point_all).isChecked) {
                useAllBlue
            } else {
                inputBlue
            }
            // Example: total 490 with "use all" at 150 gives 340, which is still owed, so the bank
            // option must be ticked or the error dialog is shown.
            paymentAmount = totalAmount - amount
            if (paymentAmount > 0.0 && !rootView.findViewById<CheckBox>(R.id.cb_item_bank).isChecked) {
                showDialog()
                return
            }
            submitOrder(type, amount)
        }
    }
    /**
     * Recomputes fullAmount, the figure shown in tv_full_amount, from the point selection.
     * Example: total 490, "use all" selected, nothing typed, useAllBlue 150 gives 340; with 50
     * typed it gives 440.
     */
    private fun calculatedFullAmount() {
        val pointAmount =  if (rootView.findViewById<RadioButton>(R.id.rd_point_all).isChecked) {
            // With "use all" selected, a typed value takes precedence over useAllBlue; in the else
            // branch both cases come down to inputBlue.
            if (inputBlue == 0.0) {
                useAllBlue
            } else {
                inputBlue
            }
        } else {
            if (inputBlue == 0.0) {
                0.0
            } else {
                inputBlue
            }
        }
        val isUseBlue = rootView.findViewById<CheckBox>(R.id.cb_item_blue).isChecked
        fullAmount = if (isUseBlue) {
            totalAmount - pointAmount
        } else {
            // When the point card is unticked, its listener has already reset inputBlue to 0, so
            // this yields the full total.
            totalAmount - inputBlue
        }
    }

    override fun getLayoutId() = R.layout.pup_check_out_fragment

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val data = arguments
        // as? followed by !! means a non-null argument of another type throws a
        // NullPointerException here.
        if (data?.getSerializable("NO_MORE_DATA") != null) {
            mBlueCheckOutResult = (data.getSerializable("NO_MORE_DATA") as? BlueCheckOutResult)!!
        }
        // taskId is sent by submitOrder and overwritten from task_id values in server replies.
        if (data?.getString("task_id") != null) {
            taskId = data.getString("task_id", "")
        }

        // Button-to-type mapping used by calculatePayment and submitOrder: QR code is 0, PIN code
        // is 1, cash is 2.
        rootView.findViewById<TextView>(R.id.tv_generate_qr_code).setOnclickSingle {
            calculatePayment(0)
        }
        rootView.findViewById<TextView>(R.id.tv_input_pin_code).setOnclickSingle {
            calculatePayment(1)
        }
        rootView.findViewById<TextView>(R.id.tv_cash_check_out).setOnclickSingle {
            calculatePayment(2)
        }
        // The two point radios are kept mutually exclusive by hand: each listener sets the other
        // to the opposite state.
        rootView.findViewById<RadioButton>(R.id.rd_point_all).setOnClickListener {
            rootView.findViewById<RadioButton>(R.id.rd_point_input).isChecked = !rootView.findViewById<RadioButton>(R.id.rd_point_all).isChecked
            if (rootView.findViewById<RadioButton>(R.id.rd_point_all).isChecked){
                // Clearing the typed points makes calculatedFullAmount fall back to useAllBlue.
                resetInputBlue()
                rootView.findViewById<CheckBox>(R.id.cb_item_blue).isChecked = true
                setMultiCheckedBG(rootView.findViewById(R.id.item_blue), true)
                updateFullAmount()
                updateButtonStatus()
            }
        }


        rootView.findViewById<RadioButton>(R.id.rd_point_input).setOnClickListener {
            rootView.findViewById<RadioButton>(R.id.rd_point_all).isChecked = !rootView.findViewById<RadioButton>(R.id.rd_point_input).isChecked
            if (rootView.findViewById<RadioButton>(R.id.rd_point_input).isChecked){
                // Choosing manual entry enables the field and the bank card, since typed points
                // may leave an amount owed.
                enableView(rootView.findViewById<AppCompatEditText>(R.id.et_input_point), true)
                enableView(rootView.findViewById<LinearLayout>(R.id.ll_input_point), true)
                enableView(rootView.findViewById<CardView>(R.id.item_bank), true)
                rootView.findViewById<CheckBox>(R.id.cb_item_blue).isChecked = true
                setMultiCheckedBG(rootView.findViewById(R.id.item_blue), true)

                updateFullAmount()
                updateButtonStatus()
            }
            // Stored in the singleton and read back below to decide whether the input field starts
            // enabled.
            DataSingletonHelper.getInstance().isInputBlue = rootView.findViewById<RadioButton>(R.id.rd_point_input).isChecked

        }

        rootView.findViewById<CheckBox>(R.id.cb_item_blue).setOnClickListener {
            setMultiCheckedBG(rootView.findViewById(R.id.item_blue), rootView.findViewById<CheckBox>(R.id.cb_item_blue).isChecked)
            // Ticking the point card defaults to "use all"; unticking clears both radios and the
            // typed value, and highlights the bank card.
            if (rootView.findViewById<CheckBox>(R.id.cb_item_blue).isChecked) {
                rootView.findViewById<RadioButton>(R.id.rd_point_all).isChecked = true
            } else {
                resetInputBlue()
                rootView.findViewById<RadioButton>(R.id.rd_point_input).isChecked = false
                rootView.findViewById<RadioButton>(R.id.rd_point_all).isChecked = false
                setMultiCheckedBG(rootView.findViewById(R.id.item_bank), true)
            }
            updateFullAmount()
            updateButtonStatus()

        }

        // updateButtonStatus sets isChecked in code, and this listener also fires for those
        // changes, so the bank card background follows them.
        rootView.findViewById<CheckBox>(R.id.cb_item_bank).setOnCheckedChangeListener { _, isChecked ->
            setMultiCheckedBG(rootView.findViewById(R.id.item_bank), isChecked)
        }
        // Order matters: handleData sets totalAmount and useAllBlue before initUI's reset
        // recomputes fullAmount and before setLimitWatcher reads useAllBlue.
        handleData()
        initUI()
        val decimalTextWatcher = DecimalTextWatcher(rootView.findViewById(R.id.et_input_point), object : OnEditTextDataChange {
            // Each value parsed by the watcher replaces inputBlue and refreshes both the amount
            // and the bank option.
            override fun onItemChange(content: String?, itemId: Double) {
                inputBlue = itemId
                updateFullAmount()
                updateButtonStatus()
            }
        }, 0)


        // The watcher is only attached for members. The input starts enabled only if the singleton
        // flag records that manual entry was last chosen.
        if (DataSingletonHelper.getInstance().blueUserInfo != null) {
            decimalTextWatcher.setLimitWatcher(useAllBlue)
            rootView.findViewById<AppCompatEditText>(R.id.et_input_point).addTextChangedListener(decimalTextWatcher)
            enableView(rootView.findViewById<AppCompatEditText>(R.id.et_input_point), DataSingletonHelper.getInstance().isInputBlue)
            enableView(rootView.findViewById<LinearLayout>(R.id.ll_input_point), DataSingletonHelper.getInstance().isInputBlue)
        }
    }
    /**
     * Enables, and ticks, the bank option only while money is still owed. Example: total 100 with
     * useAllBlue 100 leaves 0, so the bank card is disabled and unticked; total 490 with 150
     * leaves 340, so it is enabled and ticked.
     */
    private fun updateButtonStatus(){
        var amount = if (rootView.findViewById<RadioButton>(R.id.rd_point_all).isChecked) {
            useAllBlue
        } else {
            inputBlue
        }
        val checkout = totalAmount - amount
        enableView(rootView.findViewById<CardView>(R.id.item_bank), checkout>0.0)
        enableView(rootView.findViewById<CheckBox>(R.id.cb_item_bank), checkout>0.0)
        rootView.findViewById<CheckBox>(R.id.cb_item_bank).isChecked = checkout>0.0
    }
    private fun showDialog(){
        DialogUtils.showAlertDialogOneButton(activity, getString(R.string.popup_error_check_out_payment)).show()
    }
    /**
     * Disables and empties the point field, zeroes inputBlue and refreshes the shown amount.
     */
    private fun resetInputBlue() {
        enableView(rootView.findViewById<AppCompatEditText>(R.id.et_input_point), false)
        enableView(rootView.findViewById<LinearLayout>(R.id.ll_input_point), false)
        rootView.findViewById<AppCompatEditText>(R.id.et_input_point).clearFocus()
        rootView.findViewById<AppCompatEditText>(R.id.et_input_point).setText("")
        inputBlue = 0.0
        updateFullAmount()
    }
    private fun initUI() {
        resetInputBlue()
    }
    private fun enableView(view: View, isEnable: Boolean) {
        view.isEnabled = isEnable
        // Disabled views stay in the layout but are dimmed to 45% opacity.
        view.alpha = if (isEnable) 1.0f else 0.45f
    }

    private fun showOrHideView(view: View, isEnable: Boolean) {
        // GONE also removes the view's space from the layout.
        view.visibility = if (isEnable) View.VISIBLE else View.GONE
    }

    private fun handleData() {
        // Bundle.getDouble returns 0.0 for a missing key, so the !! only throws when there are no
        // arguments at all.
        totalAmount = arguments?.getDouble("total")!!
        rootView.findViewById<TextView>(R.id.tv_total_amount).text = StringHelper.convertPriceFromDouble(totalAmount) + " VND"
        if (mBlueCheckOutResult != null) {
            totalBlue = mBlueCheckOutResult?.member_point?.toDouble()!!
            rootView.findViewById<TextView>(R.id.tv_member_point).text = StringHelper.convertPriceFromDouble(totalBlue)
            // Example: a redeem cap of 200 on a 490 total gives 200; a cap of 600 gives 490, so
            // points never exceed the total.
            useAllBlue = minOf(mBlueCheckOutResult?.max_redeem_point?.toDouble()!!, totalAmount)
        }
        rootView.findViewById<TextView>(R.id.tv_point_exchange_all).text = StringHelper.convertPriceFromDouble(useAllBlue)
        updateFullAmount()

        if (totalBlue <= 0) {
            setMultiCheckedBG(rootView.findViewById(R.id.item_blue), false)
        }

        // Cash options are shown only without a member; QR, PIN, point and bank options are shown
        // only with one.
        showOrHideView(rootView.findViewById<CardView>(R.id.item_no_account_cash), DataSingletonHelper.getInstance().blueUserInfo == null)
        showOrHideView(rootView.findViewById<TextView>(R.id.tv_cash_check_out), DataSingletonHelper.getInstance().blueUserInfo == null)

        showOrHideView(rootView.findViewById<TextView>(R.id.tv_input_pin_code), DataSingletonHelper.getInstance().blueUserInfo != null)
        showOrHideView(rootView.findViewById<TextView>(R.id.tv_generate_qr_code), DataSingletonHelper.getInstance().blueUserInfo != null)

        showOrHideView(rootView.findViewById<CardView>(R.id.item_blue), DataSingletonHelper.getInstance().blueUserInfo != null)
        showOrHideView(rootView.findViewById<CardView>(R.id.item_bank), DataSingletonHelper.getInstance().blueUserInfo != null || false)

    }

    private fun updateFullAmount(){
        calculatedFullAmount()
        rootView.findViewById<TextView>(R.id.tv_full_amount).text = StringHelper.convertPriceFromDouble(fullAmount)
    }

    private fun setMultiCheckedBG(view: View, checked: Boolean) {
        if (checked){
            view.setBackgroundResource(R.drawable.multi_borderblue_bg_no_stroke_selected)
        } else {
            view.setBackgroundResource(R.drawable.multi_borderblue_bg_no_stroke_no_selected)
        }
    }


    private fun submitOrder(checkOutType: Int, useBlue: Double) {
        // The keyboard is hidden and the progress dialog shown before the request; both callbacks
        // hide the progress dialog again.
        AppHelper.hideKeyboard(activity)
        showProgressDialog()
        val params: MutableMap<String, String> = HashMap()
        val data = JSONObject()
        // org.json's put drops the key when the value is null, so for non-members receiver_info
        // can be an empty object.
        data.put("name", DataSingletonHelper.getInstance().blueUserInfo?.fullname)
        data.put("panelistid", DataSingletonHelper.getInstance().blueUserInfo?.panelistid)
        // Falls back to the panelistid in shared preferences, or "", when the member has none.
        if (DataSingletonHelper.getInstance().blueUserInfo != null && !TextUtils.isEmpty(DataSingletonHelper.getInstance().blueUserInfo?.panelistid)) {
            params["ec_panelistid"] = DataSingletonHelper.getInstance().blueUserInfo?.panelistid.toString()
        } else {
            params["ec_panelistid"] = AppHelper.sp.getString("panelistid", "").toString()
        }

        val authentication_type = DataSingletonHelper.getInstance().currentQuestionModel?.authentication_type
        if (!authentication_type.isNullOrEmpty()) {
            params["authentication_type"] = authentication_type.toString()
        }


        if (checkOutType == 2) {
            // Cash amount is rounded half-up to whole units: 339.5 becomes 340 and 339.4 becomes
            // 339.
            val sumTotal = BigDecimal(fullAmount).setScale(0, RoundingMode.HALF_UP)
            Log.e("Dana", "sumTotal:$sumTotal : ")
            params["cash_amount"] = sumTotal.toString()
        }
        if (mBlueCheckOutResult != null){
            mBlueCheckOutResult?.earn_point?.let {
                params["earn_point"] = it
            }
            if (mBlueCheckOutResult?.data != null){
                val gson = Gson()
                // The server's checkout data is passed back as a Gson-serialized JSON string.
                val json: String = gson.toJson(mBlueCheckOutResult?.data)
                params["data"] = json
            }
        }
        params["checkout_type"] = checkOutType.toString()
        // Double.toString gives values such as "150.0" or "0.0" for cash.
        params["redeem_point"] = useBlue.toString()
        params["remaining_amount"] = paymentAmount.toString()
        params["receiver_info"] = data.toString()
        if (!TextUtils.isEmpty(taskId)) {
            params["task_id"] = taskId.toString()
        }
        HttpRetrofitClientBase.getInstance().executePost("/api/CMS/PubSubmitOrder", params, object : BaseObserver<String>(true) {

            override fun onSuccess(jsonObject: JSONObject, response: String) {
                // UI work in these callbacks is wrapped in runOnUiThread.
                activity?.runOnUiThread { hideProgressDialog() }
                when (checkOutType) {
                    // PIN flow: "data" is optional here, and its raw string is handed on under
                    // NO_MORE_DATA to the PIN screen through EventBus.
                    1 -> {
                        val bundle = Bundle()
                        if (jsonObject.has("data")) {
                            val data = jsonObject.getString("data")
                            val objData = JSONObject(jsonObject.getString("data"))
                            if (objData.has("task_id")) {
                                taskId = objData.getString("task_id")
                            }
                            bundle.putString("NO_MORE_DATA", data)
                        }

                        val event = MessageEvent()
                        event.bundle = bundle
                        event.content = "PupInputPinCodeFragment"
                        event.messageEventEnum = MessageEvent.MessageEventEnum.PUP_FRAGMENT
                        EventBus.getDefault().post(event)
                    }

                    // QR flow: getString throws a JSONException when the reply has no "data"; only
                    // the qr_code_string is forwarded.
                    0 -> {
                        val objData = JSONObject(jsonObject.getString("data"))
                        if (objData.has("task_id")) {
                            taskId = objData.getString("task_id")
                        }

                        val bundle = Bundle()
                        if (objData.has("qr_code_string")) {
                            bundle.putString("NO_MORE_DATA", objData.getString("qr_code_string"))
                        }
                        val event = MessageEvent()
                        event.content = "PupGenerateQRCodeFragment"
                        event.bundle = bundle
                        event.messageEventEnum = MessageEvent.MessageEventEnum.PUP_FRAGMENT
                        EventBus.getDefault().post(event)
                    }

                    else -> {
                        // Cash flow: clears the current question model and shows the success
                        // dialog with the raw data.
                        DataSingletonHelper.getInstance().currentQuestionModel = null
                        activity?.runOnUiThread {
                            val fm = fragmentManager
                            val bundle = Bundle()
                            bundle.putString("PupDialogFragment", getString(R.string.payment_success))
                            val data = jsonObject.getString("data")
                            val newInstance = BluePaymentSuccessFragmentDialog.newInstance(data)
                            if (!newInstance.isAdded) {
                                newInstance.show(fm!!, "BluePaymentSuccessFragmentDialog")
                                val objData = JSONObject(jsonObject.getString("data"))
                                if (objData.has("task_id")) {
                                    taskId = objData.getString("task_id")
                                }
                                // The !! needs a task_id from this reply or from the arguments;
                                // otherwise it throws.
                                newInstance.setTaskId(taskId!!)
                                newInstance.setInputPinCodeDialogListener(object :
                                    BluePaymentSuccessFragmentDialog.InputPinCodeDialogListener {
                                    override fun onInput(content: String) {
                                        // The dialog's input callback ends the host activity.
                                        activity?.finish()
                                    }
                                })
                            }
                        }
                    }
                }
            }

            override fun onFailure(throwable: Throwable, response: String) {
                activity?.runOnUiThread { hideProgressDialog() }
                // The raw response is passed to showErrorNetwork.
                showErrorNetwork(response)
            }
        })
    }
    companion object {
        /**
         * Callers pass the "total", "NO_MORE_DATA" and "task_id" values read in onActivityCreated
         * and handleData.
         */
        fun newInstance(bundle: Bundle): PupCheckOutFragment {
            val fragment = PupCheckOutFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
