/*
 * Lets the user enter a PIN for an order, sends it to the server for checking and shows the
 * result. The JSON string stored under "NO_MORE_DATA" in the arguments is read twice: in
 * onViewCreated it picks the keyboard type, and in verifyPinCode it is sent back to the server as
 * the "data" field. The pg_order_status indicator shows step 0 while the field is empty, step 1
 * once text is typed or a check fails, and step 2 after a successful check. A response with
 * payment_status "2" hands off to an OTP step through EventBus. Any other successful response
 * opens the payment success dialog.
 */
package com.torraro.retail.pup.fragment

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import com.torraro.retail.R
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.helpers.DataSingletonHelper
import com.torraro.retail.helpers.MessageEvent
import com.torraro.retail.pup.dialog.BluePaymentSuccessFragmentDialog
import com.torraro.retail.pup.model.OTPInfo
import com.torraro.retail.retrofit.BaseObserver
import com.torraro.retail.retrofit.HttpRetrofitClientBase
import com.torraro.retail.view.setOnSingleClickListener
import com.google.gson.Gson
import kotlinx.android.synthetic.main.pup_input_pin_layout.*
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import java.util.HashMap

class PupInputPinCodeFragment : PupBaseFragment() {
    companion object {
        /**
         * Callers must put the order JSON string under "NO_MORE_DATA", because onViewCreated reads
         * it with !! and parses it.
         */
        fun newInstance(bundle: Bundle): PupInputPinCodeFragment = PupInputPinCodeFragment().apply {
            arguments = bundle
        }
    }

    override fun getLayoutId(): Int = R.layout.pup_input_pin_layout

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        tv_authenticate_pin.setOnSingleClickListener {
            // The server is only called when the field has text, so an empty PIN is never sent.
            if (et_num_of_pin_code.text?.isNotEmpty()!!) {
                verifyPinCode()
            }
        }
        et_num_of_pin_code.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The indicator follows the field as the user types: clearing it goes back to step
                // 0, and any text moves it to step 1.
                if (TextUtils.isEmpty(s)) {
                    pg_order_status.updateCurrent(0)
                } else {
                    pg_order_status.updateCurrent(1)
                }
            }

        })
        // Throws if the argument is missing, and JSONObject throws if the string is not valid
        // JSON.
        val jsonStr = arguments?.getString("NO_MORE_DATA")!!
        val json = JSONObject(jsonStr)
        // pin_code_type "1" asks for a hidden numeric PIN, anything else for plain text
        if (json.has("pin_code_type") && "1" == json.getString("pin_code_type")){
            et_num_of_pin_code.setInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD)
        }else{
            et_num_of_pin_code.setInputType(InputType.TYPE_CLASS_TEXT)
        }
    }

    private fun verifyPinCode() {
        // The progress dialog is hidden in both onSuccess and onFailure.
        showProgressDialog()
        val edtMap: HashMap<String, String> = HashMap()

        // The panelist id comes from the in-memory blueUserInfo when it has a non-empty
        // panelistid. Otherwise it falls back to the "panelistid" preference, which defaults to
        // "".
        if (DataSingletonHelper.getInstance().blueUserInfo != null) {
            if (!TextUtils.isEmpty(DataSingletonHelper.getInstance().blueUserInfo?.panelistid)) {
                edtMap["ec_panelistid"] = DataSingletonHelper.getInstance().blueUserInfo?.panelistid.toString()
            } else {
                edtMap["ec_panelistid"] = AppHelper.sp.getString("panelistid", "").toString()
            }
        } else {
            edtMap["ec_panelistid"] = AppHelper.sp.getString("panelistid", "").toString()
        }

        edtMap["pincode"] = et_num_of_pin_code.text.toString()
        val jsonStr = arguments?.getString("NO_MORE_DATA").toString()
        val json = JSONObject(jsonStr)
        // The argument JSON is parsed and turned back into a string, so the request carries it in
        // the form JSONObject writes it.
        edtMap["data"] = json.toString()
        HttpRetrofitClientBase.getInstance().executePost("api/CMS/PubVerifyPinCode", edtMap, object : BaseObserver<String>(true) {
            override fun onSuccess(obj: JSONObject, json: String) {
                // The callback may not run on the main thread, so UI work is posted with
                // runOnUiThread.
                activity?.runOnUiThread {
                    hideProgressDialog()
                }
                // Example: {"payment_status":"2","otpInfo":{...}} parses otpInfo into an OTPInfo
                // and posts a PUP_FRAGMENT event naming VerifyOtpFragment for a subscriber to act
                // on. This fragment makes no UI change of its own.
                if (obj.has("payment_status") && "2" == obj.getString("payment_status")) {
                    val exchange = Gson().fromJson(obj.getString("otpInfo"), OTPInfo::class.java)
                    val event = MessageEvent()
                    event.content = "VerifyOtpFragment"
                    event.messageEventEnum = MessageEvent.MessageEventEnum.PUP_FRAGMENT
                    event.serializableValue = exchange
                    EventBus.getDefault().post(event)
                } else {
                    // Clears the shared currentQuestionModel once the PIN is accepted.
                    DataSingletonHelper.getInstance().currentQuestionModel = null
                    activity?.runOnUiThread {
                        // The view may be gone by the time the response arrives, and the synthetic
                        // view lookups below need it.
                        if (view == null) return@runOnUiThread
                        tv_description.text = getString(R.string.verify_pin_success)
                        pg_order_status.updateCurrent(2)
                        val transaction = fragmentManager
                        var newFragment = BluePaymentSuccessFragmentDialog.newInstance(obj.getString("data"))
                        if (!newFragment.isAdded) {
                            // The response's "data" field is a JSON string. Its task_id, when
                            // present, is passed to the dialog before it is shown.
                            val json = JSONObject(obj.getString("data"))
                            if (json.has("task_id")) {
                                newFragment.setTaskId(json.getString("task_id"))

                            }
                            newFragment.show(transaction!!, "BluePaymentSuccessFragmentDialog")
                            // The listener is set after show. Any input from the dialog closes the
                            // whole host activity.
                            newFragment.setInputPinCodeDialogListener(object :
                                BluePaymentSuccessFragmentDialog.InputPinCodeDialogListener {
                                override fun onInput(input: String) {
                                    activity?.finish()
                                }

                            })
                        }
                    }

                }
            }

            override fun onFailure(e: Throwable, msg: String) {
                activity?.runOnUiThread {
                    hideProgressDialog()
                    if (view == null) return@runOnUiThread
                    // After a failure the indicator returns to step 1, so the user can edit the
                    // PIN and try again.
                    pg_order_status.updateCurrent(1)
                    tv_description.text = getString(R.string.verify_pin_fail)
                }
                showErrorNetwork(msg)
            }
        })
    }

}
