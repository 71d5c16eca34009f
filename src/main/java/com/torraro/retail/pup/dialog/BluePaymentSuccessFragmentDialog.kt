/*
 * Shows a payment result dialog built from a JSON string passed through fragment arguments.
 * newInstance stores the string in the bundle, and show() removes any dialog under the same tag,
 * sets DialogFragment's shown state by reflection and commits the add with state loss allowed.
 * onCreateDialog then parses the JSON, fills the labels, and picks which point, cash and member
 * rows are visible from the JSON flags and from whether DataSingletonHelper holds blue user info.
 * Tapping the close icon dismisses the dialog and passes an empty string to the registered
 * listener, and any dismissal finishes the host activity.
 */
package com.torraro.retail.pup.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.torraro.retail.R
import com.torraro.retail.helpers.DataSingletonHelper
import com.torraro.retail.utils.Log

import java.lang.reflect.Field

import org.json.JSONObject

class BluePaymentSuccessFragmentDialog : DialogFragment() {
    private var taskId: String? = null

    /**
     * Listener told about the close action; while null, closing only dismisses.
     */
    private var uploadOffLineDataDialogListener: InputPinCodeDialogListener? = null

    override fun show(manager: FragmentManager, tag: String?) {
        // Any dialog fragment already registered under this tag is dismissed first, so repeated
        // calls do not stack copies.
        val dialog: Fragment? = manager.findFragmentByTag(tag)
        if (dialog is DialogFragment) {
            Log.d("InputCodeFragmentDialog", "dismiss")
            dialog.dismiss()
        }
        // If either field is missing or cannot be written, the error is only printed and the
        // transaction below still runs.
        try {
            // Set the state flags that DialogFragment.show() would normally set
            val dismissed: Field =
                    DialogFragment::class.java.getDeclaredField("mDismissed")
            val shown: Field =
                    DialogFragment::class.java.getDeclaredField("mShownByMe")
            dismissed.setAccessible(true)
            shown.setAccessible(true)
            dismissed.setBoolean(this, false)
            shown.setBoolean(this, true)
        } catch (t: Throwable) {
            (t as java.lang.Throwable).printStackTrace()
        }
        try {
            val ft: FragmentTransaction = manager.beginTransaction()
            ft.add(this, tag)
            // Putting the add on the back stack lets a back press pop this transaction and remove
            // the dialog.
            ft.addToBackStack(null)
            // commitAllowingStateLoss lets the dialog be added even after the host has saved its
            // state, where a plain commit would throw; the catch only logs any
            // IllegalStateException that still escapes.
            ft.commitAllowingStateLoss()
        } catch (e: IllegalStateException) {
            Log.d("SyncDialogFragment", "IllegalStateException Exception $e")
        }
    }

    /**
     * Callback for the close action; this dialog always calls onInput with an empty string.
     */
    interface InputPinCodeDialogListener {
        fun onInput(pinCode: String)
    }

    fun setTaskId(taskId: String) {
        this.taskId = taskId
    }

    companion object {
        /**
         * The raw JSON text is kept under the NO_MORE_DATA argument key so it survives fragment
         * recreation and is read back in onCreateDialog.
         */
        fun newInstance(data: String): BluePaymentSuccessFragmentDialog {
            val fragment = BluePaymentSuccessFragmentDialog()
            val bundle = Bundle()
            bundle.putString("NO_MORE_DATA", data)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Without an attached activity there is no inflater to build the custom view, so the
        // default dialog is returned.
        if (activity == null) {
            return super.onCreateDialog(savedInstanceState)
        }
        val noMoreData = arguments?.getString("NO_MORE_DATA")
        val builder: AlertDialog.Builder = AlertDialog.Builder(requireActivity())

        val inflater: LayoutInflater? = activity?.getLayoutInflater()
        val dialogView: View? = inflater?.inflate(R.layout.fragment_blue_payment_success_dailog, null, false)
        builder.setView(dialogView)
        val dialog: AlertDialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)

        if (dialog.getWindow() != null) {
            // requestFeature has to run before the dialog installs its content, which AlertDialog
            // does only when it is first shown.
            dialog.getWindow()?.requestFeature(Window.FEATURE_NO_TITLE)
        }

        // This cast throws if the inflated view or the message view is missing, so both are
        // required; it also smart-casts dialogView to non-null for the plain lookups below.
        val tv_coupon_dialog_message: TextView = dialogView?.findViewById<TextView>(R.id .tv_coupon_dialog_message) as TextView

        dialogView?.findViewById<View>(R.id.btn_get_coupon)?.setOnClickListener {
        }

        dialogView?.findViewById<View>(R.id.iv_dialog_close)?.setOnClickListener {
            // Dismissing here leads to onDismiss, which finishes the host activity; the listener
            // is then told with an empty string.
            if (dialog.isShowing()) dialog.dismiss()
            if (uploadOffLineDataDialogListener != null) {
                if (uploadOffLineDataDialogListener != null) {
                    uploadOffLineDataDialogListener!!.onInput("")
                }
            }
        }

        val etPointReceive:TextView = dialogView.findViewById(R.id.et_point_receive)
        val txtBlueName:TextView = dialogView.findViewById(R.id.tv_member_blue_name)
        val txtBluePointGet:TextView = dialogView.findViewById(R.id.tv_earned_point_value)
        val txtBluePointRedemp:TextView = dialogView.findViewById(R.id.txt_blue_point_redemp)
        val txtBluePointHas:TextView = dialogView.findViewById(R.id.tv_total_point_value)
        val txtBlueDiscount:TextView = dialogView.findViewById(R.id.txt_blue_discount)
        val txtBlueCash:TextView = dialogView.findViewById(R.id.tv_paid_amount_value)
        val txtBranchName:TextView = dialogView.findViewById(R.id.txt_branch_name)
        val txtBranchCode:TextView = dialogView.findViewById(R.id.tv_member_mbc_id)
        val txtBranchAddress:TextView = dialogView.findViewById(R.id.txt_branch_address)
        val btnGetCoupon:TextView = dialogView.findViewById(R.id.btn_get_coupon)

        // Empty arguments or malformed JSON leave jsonObject null because parse errors are
        // swallowed.
        var jsonObject:JSONObject? = null
        try {
            if (!TextUtils.isEmpty(noMoreData)){
                jsonObject = JSONObject(noMoreData)

            }
        } catch (e: Exception) {
        }

        // Without parsed data the dialog keeps the layout's default text and visibility, and none
        // of the changes below apply.
        if (jsonObject ==null){
                return dialog
        }

        // isShow first records whether the key exists and becomes true only when its value reads
        // "1"; for example is_show_point "1" with enable_cash "0" ends false because enable_cash
        // is checked last.
        var isShow = jsonObject.has("is_show_point")
        // enableCash records only that the key exists, so "enable_cash":"0" hides the point rows
        // yet still shows the paid-amount rows below.
        val enableCash = jsonObject.has("enable_cash")
        if (isShow) {
            // getString turns a numeric 1 into "1", so both numeric and string forms match.
            if (("1") == jsonObject.getString("is_show_point").toString()) {
                isShow = true
            } else {
                isShow = false
            }
        }
        // When present, "enable_cash" overrides the point visibility
        if (enableCash) {
            if (("1") == jsonObject.getString("enable_cash").toString()) {
                isShow = true
            } else {
                isShow = false
            }
        }

        // Each label is written only when its key exists, so absent keys keep the layout's default
        // text.
        if (jsonObject.has("pay_amt")) {
            etPointReceive.setText(jsonObject.getString("pay_amt").toString())
        }

        if (jsonObject.has("agent_name")) {
            txtBranchName.setText(jsonObject.getString("agent_name").toString())
        }

        if (jsonObject.has("store_address")) {
            txtBranchAddress.setText(jsonObject.getString("store_address").toString())
        }

        if (jsonObject.has("mbc_id")) {
            txtBranchCode.setText(jsonObject.getString("mbc_id").toString())
        }

        if (jsonObject.has("ec_fullname")) {
            txtBlueName.setText(jsonObject.getString("ec_fullname").toString())
        }

        if (jsonObject.has("member_point")) {
            // Point values go through the dialog_num_point string resource, which formats the raw
            // point string into its pattern.
            txtBluePointHas.setText(getString(R.string.dialog_num_point,jsonObject.getString("member_point").toString()))
        }
        if (jsonObject.has("earn_point")) {
            txtBluePointGet.setText(getString(R.string.dialog_num_point,jsonObject.getString("earn_point").toString()))
        }

        if (jsonObject.has("redeem_point")) {
            txtBluePointRedemp.setText(getString(R.string.dialog_num_point, jsonObject.getString("redeem_point").toString()))
        }

        if (jsonObject.has("total_amt")) {
            txtBlueDiscount.setText(jsonObject.getString("total_amt").toString())
        }

        if (jsonObject.has("cash_amt")) {
            txtBlueCash.setText(jsonObject.getString("cash_amt").toString())
        }
        if (jsonObject.has("mobile_receipt")) {
            // Only a value reading "0" hides the coupon button; any other value or a missing key
            // leaves it as inflated.
            if (jsonObject.getString("mobile_receipt") == "0") {
                btnGetCoupon.visibility = View.GONE
            }
        }

        // With no blue user info, the message asks for a blue card, the paid-amount rows are shown
        // and every point, member and bank row is hidden whatever the JSON flags say.
        if(DataSingletonHelper.getInstance().blueUserInfo == null){
            tv_coupon_dialog_message.setText(this.getString(R.string.text_please_insert_blue))
            val tvPaidAmount = dialogView.findViewById<View>(R.id.tv_paid_amount)
            showOrHidePoint(tvPaidAmount, true)
            val tvPaidAmountValue = dialogView.findViewById<View>(R.id.tv_paid_amount_value)
            showOrHidePoint(tvPaidAmountValue, true)

            val tvUsedBlue = dialogView.findViewById<View>(R.id.tv_used_blue)
            showOrHidePoint(tvUsedBlue, false)
            val tvEarnedPoint = dialogView.findViewById<View>(R.id.tv_earned_point)
            showOrHidePoint(tvEarnedPoint, false)
            val tvEarnedPointValue = dialogView.findViewById<View>(R.id.tv_earned_point_value)
            showOrHidePoint(tvEarnedPointValue, false)
            val tvTotalPoint = dialogView.findViewById<View>(R.id.tv_total_point)
            showOrHidePoint(tvTotalPoint, false)
            val tvTotalPointValue = dialogView.findViewById<View>(R.id.tv_total_point_value)
            showOrHidePoint(tvTotalPointValue, false)
            val tvMemberMbc = dialogView.findViewById<View>(R.id.tv_member_mbc)
            showOrHidePoint(tvMemberMbc, false)
            val tvMemberMbcId = dialogView.findViewById<View>(R.id.tv_member_mbc_id)
            showOrHidePoint(tvMemberMbcId, false)
            val tvMemberBlue = dialogView.findViewById<View>(R.id.tv_member_blue)
            showOrHidePoint(tvMemberBlue, false)
            val tvMemberBlueName = dialogView.findViewById<View>(R.id.tv_member_blue_name)
            showOrHidePoint(tvMemberBlueName, false)
            val tvBankAmount = dialogView.findViewById<View>(R.id.tv_bank_amount)
            showOrHidePoint(tvBankAmount, false)
            // The paid amount from pay_amt is hidden here too, even though it was filled above.
            showOrHidePoint(etPointReceive, false)
        } else {
            // With a member present, the total and earned point rows follow isShow, the
            // paid-amount rows follow whether enable_cash exists, and the member and bank rows
            // keep their layout visibility.
            val tvTotalPoint = dialogView.findViewById<View>(R.id.tv_total_point)
            showOrHidePoint(tvTotalPoint, isShow)
            val tvTotalPointValue = dialogView.findViewById<View>(R.id.tv_total_point_value)
            showOrHidePoint(tvTotalPointValue, isShow)

            val tvEarnedPoint = dialogView.findViewById<View>(R.id.tv_earned_point)
            showOrHidePoint(tvEarnedPoint, isShow)
            val tvEarnedPointValue = dialogView.findViewById<View>(R.id.tv_earned_point_value)
            showOrHidePoint(tvEarnedPointValue, isShow)

            val tvPaidAmount = dialogView.findViewById<View>(R.id.tv_paid_amount)
            showOrHidePoint(tvPaidAmount, enableCash)
            val tvPaidAmountValue = dialogView.findViewById<View>(R.id.tv_paid_amount_value)
            showOrHidePoint(tvPaidAmountValue, enableCash)
        }


        return dialog
    }

    /**
     * GONE rather than INVISIBLE, so hidden rows take up no space in the layout.
     */
    private fun showOrHidePoint(ll_blue_has_point: View, isShow: Boolean) {
        ll_blue_has_point.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Every dismissal, from the close icon or elsewhere, finishes the host activity before the
        // fragment's own dismiss handling runs.
        activity?.finish()
        super.onDismiss(dialog)
    }

    /**
     * The listener lives only in this field and is not saved in the arguments, so it must be set
     * again if the fragment is recreated.
     */
    fun setInputPinCodeDialogListener(inputPinCodeDialogListener: InputPinCodeDialogListener) {
        this.uploadOffLineDataDialogListener = inputPinCodeDialogListener
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
