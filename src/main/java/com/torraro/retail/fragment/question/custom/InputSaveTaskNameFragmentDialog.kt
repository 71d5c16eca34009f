/*
 * Shows a dialog that cannot be cancelled, with a text field for a task name and save and cancel
 * buttons, and hands the typed text to an InputPinCodeDialogListener when save is pressed. show
 * dismisses any dialog with the same tag and adds this one in a back-stack transaction.
 * onCreateDialog then inflates layout_input_save_taskname and wires both buttons. When either
 * button closes the dialog, it also pops the host activity's fragment back stack, where show
 * placed an entry.
 */
package com.torraro.retail.fragment.question.custom

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.Window
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.torraro.retail.R
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.utils.Log

class InputSaveTaskNameFragmentDialog : DialogFragment() {

    interface InputPinCodeDialogListener {
        fun onInput(input: String)
    }

    /**
     * Set through setInputPinCodeDialogListener; while it is null, pressing save only closes the
     * dialog, and only when text was entered.
     */
    private var uploadOffLineDataDialogListener: InputPinCodeDialogListener? = null

    /**
     * Same steps as BottomSheetSaveTask.show: dismiss the old dialog under this tag, reset
     * DialogFragment's private flags, then commit an add with a back-stack entry.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        val oldFragment = manager.findFragmentByTag(tag)
        if (oldFragment is DialogFragment) {
            Log.d("InputSaveTaskNameFragmentDialog", "dismiss")
            oldFragment.dismiss()
        }

        // Hack to bypass `mDismissed` flag being set to true
        try {
            // If either private field cannot be found or set, the error is printed and the
            // transaction below still runs.
            val mDismissed = DialogFragment::class.java.getDeclaredField("mDismissed")
            val mShownByMe = DialogFragment::class.java.getDeclaredField("mShownByMe")
            mDismissed.isAccessible = true
            mShownByMe.isAccessible = true
            mDismissed.setBoolean(this, false)
            mShownByMe.setBoolean(this, true)
        } catch (e: Throwable) {
            (e as java.lang.Throwable).printStackTrace()
        }
        try {
             // commitAllowingStateLoss allows the add after the host has saved its state; an
             // IllegalStateException is only logged.
             val ft = manager.beginTransaction()
             ft.add(this, tag)
             ft.addToBackStack(null)
             ft.commitAllowingStateLoss()
        } catch (e: IllegalStateException) {
             Log.d("SyncDialogFragment", "IllegalStateException Exception $e")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Without an activity there is no context or inflater for the custom view, so the default
        // dialog is returned.
        if (activity == null) {
            return super.onCreateDialog(savedInstanceState)
        }
        val builder = AlertDialog.Builder((activity)!!)
        val layoutInflater = activity?.layoutInflater
        val dialogView = layoutInflater?.inflate(R.layout.layout_input_save_taskname, null, false)
        builder.setView(dialogView)
        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        if (dialog.window != null) {
            // requestFeature is called here, before the dialog shows its content.
            dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        }
        // The layout must contain inputSaveTaskName as an AppCompatEditText, or this cast throws.
        val editText = dialogView?.findViewById<View>(R.id.inputSaveTaskName) as AppCompatEditText
        val btnConfirm = dialogView.findViewById<View>(R.id.btnSaved)
        btnConfirm?.setOnClickListener(View.OnClickListener {
            AppHelper.hideKeyboard(activity)
            // Any non-empty text counts as valid: "a" closes the dialog, while "" leaves it open.
            val validCode = editText.text?.toString()?.isNotEmpty()!!
            if (validCode && dialog.isShowing) {
                dialog.dismiss()
                activity?.supportFragmentManager?.popBackStack()
            }
            // onInput runs after the dismiss check whether or not the text was empty, so ""
            // reaches the listener while the dialog stays open.
            if (uploadOffLineDataDialogListener != null && uploadOffLineDataDialogListener != null) {
                uploadOffLineDataDialogListener!!.onInput(editText.text?.toString()!!)
            }
        })
        val btnCancel = dialogView.findViewById<View>(R.id.btnCancel)
        btnCancel?.setOnClickListener(View.OnClickListener {
            AppHelper.hideKeyboard(activity)
            if (dialog.isShowing) {
                // Cancel pops the back stack and closes the dialog without calling the listener.
                activity?.getSupportFragmentManager()?.popBackStack()
                dialog.dismiss()
            }
        })
        // Hides the keyboard as the dialog is built, in addition to the hide each button performs
        // when tapped.
        AppHelper.hideKeyboard(activity)
        return dialog
    }

    /**
     * Set Confirm listener
     * @param inputPinCodeDialogListener
     */
    fun setInputPinCodeDialogListener(inputPinCodeDialogListener: InputPinCodeDialogListener) {
        uploadOffLineDataDialogListener = inputPinCodeDialogListener
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
