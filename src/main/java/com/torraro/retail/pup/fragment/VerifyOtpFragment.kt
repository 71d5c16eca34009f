/*
 * Shows an OTP entry screen built from an OTPInfo in the arguments, and sends either the entered
 * code or a cancel request to the server. Both buttons go through verifyOTPCode(otpInfo,
 * isCancel), which posts otpInfo.info to PubVerifyOTP or PubCancelOrder. On success it clears the
 * singleton's current question model, then either shows a cancellation alert or opens
 * BluePaymentSuccessFragmentDialog. The no-argument verifyOTPCode sends only the cancel request
 * and closes the activity on success. A progress dialog is shown before each request and hidden on
 * both outcomes through runOnUiThread.
 */
package com.torraro.retail.pup.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import com.torraro.retail.R
import com.torraro.retail.extension.setOnclickSingle
import com.torraro.retail.helpers.DataSingletonHelper
import com.torraro.retail.pup.dialog.BluePaymentSuccessFragmentDialog
import com.torraro.retail.pup.model.OTPInfo
import com.torraro.retail.retrofit.BaseObserver
import com.torraro.retail.retrofit.HttpRetrofitClientBase
import com.bumptech.glide.Glide
import org.json.JSONObject
import java.util.HashMap

@SuppressLint("NonConstantResourceId")
class VerifyOtpFragment : PupBaseFragment() {

    /**
     * Read from the arguments in onViewCreated; getOtpInfo exposes it.
     */
    private var otpInfo: OTPInfo? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The safe cast yields null when the argument is missing or of another type.
        otpInfo = arguments?.getSerializable("NO_MORE_DATA") as? OTPInfo
        // Submit sends the entered code; cancel sends the same info with isCancel true.
        requireView().findViewById<Button>(R.id.btn_submit).setOnclickSingle { verifyOTPCode(otpInfo!!, false) }
        requireView().findViewById<Button>(R.id.btn_cancel).setOnclickSingle { verifyOTPCode(otpInfo!!, true) }
        requireView().findViewById<TextView>(R.id.tv_title).text = otpInfo?.title

        activity?.let {
            Glide.with(it)
                .load(otpInfo?.logo)
                .centerCrop()
                .into(requireView().findViewById<ImageView>(R.id.img_logo))
        }
    }

    private fun verifyOTPCode(otpInfo: OTPInfo?, isCancel: Boolean) {
        showProgressDialog()
        // otpInfo is always sent; otp and checkout_type are added only on the verify path.
        val params: MutableMap<String, String> = HashMap()
        params["otpInfo"] = otpInfo?.info.toString()
        if (!isCancel) {
            params["otp"] = requireView().findViewById<AppCompatEditText>(R.id.edit_otp).text.toString()
            params["checkout_type"] = "1"
        }

        val call = object : BaseObserver<String>(true) {
            override fun onSuccess(result: JSONObject, data: String) {
                activity?.runOnUiThread {
                    hideProgressDialog()
                }

                // Cleared on every success, before the cancel and verify paths split.
                DataSingletonHelper.getInstance()
                    .currentQuestionModel = null

                // On the cancel path the alert cannot be dismissed by back or outside taps, so
                // Close, which finishes the activity, is the only way out; the return skips the
                // payment dialog.
                if (isCancel) {
                    activity?.runOnUiThread {
                        AlertDialog.Builder(activity!!)
                            .setMessage(R.string.otp_cancelled_message)
                            .setTitle(getString(R.string.otp_verification_title))
                            .setCancelable(false)
                            .setNegativeButton(getString(R.string.close_label)) { dialog, _ ->
                                activity?.finish()
                                dialog.dismiss()
                            }
                            .show()
                    }
                    return
                }

                activity?.runOnUiThread {
                    val fragmentManager = fragmentManager
                    val newFragment: BluePaymentSuccessFragmentDialog =
                        BluePaymentSuccessFragmentDialog.newInstance(data)
                    if (!newFragment.isAdded) {
                        // The response's "data" field is parsed again as JSON, and the dialog gets
                        // a task id only when that object has "task_id".
                        val jsonObject = JSONObject(result.getString("data"))
                        if (jsonObject.has("task_id")) {
                            val taskId = jsonObject.getString("task_id")
                            newFragment.setTaskId(taskId)
                        }
                        newFragment.show(fragmentManager!!, "BluePaymentSuccessFragmentDialog")
                        // The listener ignores the input and finishes the activity for any value.
                        newFragment.setInputPinCodeDialogListener(object :
                            BluePaymentSuccessFragmentDialog.InputPinCodeDialogListener {
                            override fun onInput(input: String) {
                                activity?.finish()
                            }
                        })
                    }
                }
            }

            // Failures hide the progress dialog and show the server message through
            // showErrorNetwork.
            override fun onFailure(e: Throwable, msg: String) {
                activity?.runOnUiThread {
                    hideProgressDialog()
                }
                showErrorNetwork(msg)
            }
        }

        // The flag selects the endpoint, and with it the parameter set built above.
        val serviceSub: String = if (isCancel) "api/CMS/PubCancelOrder" else "api/CMS/PubVerifyOTP"
        HttpRetrofitClientBase.getInstance().executePost(serviceSub, params, call)
    }

    /**
     * Uses the stored otpInfo and always calls the cancel endpoint. It finishes the activity on
     * success, with no alert; on failure it only hides the progress dialog and shows no message.
     */
    fun verifyOTPCode() {
        showProgressDialog()
        val params: MutableMap<String, String> = HashMap()
        params["otpInfo"] = otpInfo?.info.toString()

        val call: BaseObserver<String> = object : BaseObserver<String>(true) {
            override fun onSuccess(result: JSONObject, data: String) {
                activity?.runOnUiThread {
                    hideProgressDialog()
                }

                DataSingletonHelper.getInstance().currentQuestionModel = null
                activity?.finish()
            }

            override fun onFailure(e: Throwable, msg: String) {
                activity?.runOnUiThread {
                    hideProgressDialog()
                }
            }
        }
        HttpRetrofitClientBase.getInstance().executePost("api/CMS/PubCancelOrder", params, call)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_verify_otp
    }

    fun getOtpInfo(): OTPInfo? {
        return otpInfo
    }

    companion object {

        /**
         * The caller's bundle is used as is, so it must hold the OTPInfo under "NO_MORE_DATA" for
         * onViewCreated to find it.
         */
        fun newInstance(args: Bundle): VerifyOtpFragment {
            return VerifyOtpFragment().apply {
                arguments = args
            }
        }
    }
}
