/*
 * Asks for a typed code in a non-cancelable alert dialog and hands the entered text to an
 * InputPinCodeDialogListener. newInstance stores a flag in the arguments, and onCreateDialog reads
 * it to choose text or numeric input, the title and the OK label. show replaces any fragment with
 * the same tag and adds this one through its own back-stack transaction. Both buttons pop that
 * back stack when they close the dialog.
 */
package com.torraro.retail.pup.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.view.Window
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.torraro.retail.R
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.utils.Log

class InputCodeFragmentDialog : DialogFragment() {
    /**
     * Set through setInputPinCodeDialogListener. While it is null, OK still closes the dialog but
     * the text is not delivered.
     */
    private var uploadOffLineDataDialogListener: InputPinCodeDialogListener? = null

    interface InputPinCodeDialogListener {
        fun onInput(input: String)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Any earlier dialog under the same tag is dismissed first, so only one stays on screen.
        val prevFragment = manager.findFragmentByTag(tag)
        if (prevFragment is DialogFragment) {
            Log.d("InputCodeFragmentDialog", "dismiss")
            prevFragment.dismiss()
        }
        // Set DialogFragment's internal state flags before adding it through our own transaction
        try {
            // Setting mDismissed to false and mShownByMe to true mirrors what DialogFragment.show
            // would set. Any failure here is only printed, and the add below still runs.
            val dismissed = DialogFragment::class.java.getDeclaredField("mDismissed")
            val shown = DialogFragment::class.java.getDeclaredField("mShownByMe")
            dismissed.isAccessible = true
            shown.isAccessible = true
            dismissed.setBoolean(this, false)
            shown.setBoolean(this, true)
        } catch (t: Throwable) {
            (t as java.lang.Throwable).printStackTrace()
        }
        try {
            val transaction = manager.beginTransaction()
            // The fragment goes on the back stack so the buttons' popBackStack calls remove it.
            // commitAllowingStateLoss lets this run after the host's state was saved without
            // throwing.
            transaction.add(this, tag)
            transaction.addToBackStack(null)
            transaction.commitAllowingStateLoss()
        } catch (e: IllegalStateException) {
            Log.d("SyncDialogFragment", "IllegalStateException Exception $e")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Without an activity, the base plain Dialog is returned and none of the views below are
        // set up.
        if (activity == null) return super.onCreateDialog(savedInstanceState)
        val dialogBuilder = AlertDialog.Builder(activity!!)
        val inflater = activity?.layoutInflater
        @SuppressLint("InflateParams") val dialogView = inflater?.inflate(R.layout.f_input_pup, null, false)
        dialogBuilder.setView(dialogView)
        val dialog = dialogBuilder.create()
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        val window = dialog.window
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        // Reads the flag stored by newInstance, so the fragment is expected to be created through
        // that factory.
        val isNeSingleMarket = arguments?.getBoolean(NO_MORE_DATA)
        val editText = dialogView?.findViewById<View>(R.id.et_input) as AppCompatEditText
        // true gives free text with the barcode placeholder title and the OK label. false gives
        // digits only with the name title and the add-item label.
        if (isNeSingleMarket!!){
            editText.inputType = InputType.TYPE_CLASS_TEXT
        } else{
            editText.inputType = InputType.TYPE_CLASS_NUMBER
        }

        val titleRes = if (isNeSingleMarket) R.string.pup_scan_barcode_place else R.string.pup_name_place
        val contentView = dialogView!!.findViewById<View>(R.id.tv_name) as TextView
        contentView.text = getString(titleRes)

        val labelOkBtn = if (isNeSingleMarket) R.string.btn_ok else R.string.key_add_item
        val okBtnView = dialogView.findViewById<View>(R.id.btn_ok) as TextView
        okBtnView.text = getString(labelOkBtn)

        val btnOK = dialogView.findViewById<View?>(R.id.btn_ok)
        if (btnOK != null) {
            btnOK.setOnClickListener {
                AppHelper.hideKeyboard(activity)
                // OK dismisses before popping the back stack, the reverse of the order used by
                // Cancel.
                if (dialog.isShowing) {
                    dialog.dismiss()
                    val activity = activity
                    if (activity != null) {
                        val fm = activity.supportFragmentManager
                        fm.popBackStack()
                    }
                }
                // Runs even when the dialog was no longer showing. It delivers the raw text, which
                // can be an empty string.
                uploadOffLineDataDialogListener?.onInput(editText.text?.toString()!!)
            }
        }

        val btnCancel = dialogView.findViewById<View?>(R.id.btn_cancel)
        if (btnCancel != null) {
            btnCancel.setOnClickListener {
                AppHelper.hideKeyboard(activity)
                // Cancel only closes the dialog; the listener is not called.
                if (dialog.isShowing) {
                    val activity = activity
                    if (activity != null) {
                        val fm = activity.supportFragmentManager
                        fm.popBackStack()
                    }
                    dialog.dismiss()
                }
            }
        }
        AppHelper.hideKeyboard(activity)
        return dialog
    }

    companion object {
        private const val NO_MORE_DATA = "NO_MORE_DATA"
        /**
         * Puts the flag under NO_MORE_DATA in the arguments for onCreateDialog to read.
         */
        fun newInstance(isNeSingleMarket: Boolean): InputCodeFragmentDialog {
            val fragment = InputCodeFragmentDialog()
            val args = Bundle()
            args.putBoolean(NO_MORE_DATA, isNeSingleMarket)
            fragment.arguments = args
            return fragment
        }
    }

    fun setInputPinCodeDialogListener(inputPinCodeDialogListener: InputPinCodeDialogListener) {
        uploadOffLineDataDialogListener = inputPinCodeDialogListener

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
