/*
 * Shows a blocking message whose only OK button dismisses it and finishes the host activity. The
 * message comes from the arguments under the MESSAGE key, with a fixed invalid-server string when
 * there are no arguments. show uses the same replace-then-add-to-back-stack transaction as the
 * code input dialog, so a second show with the same tag replaces the first.
 */
package com.torraro.retail.pup.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.torraro.retail.R
import com.torraro.retail.utils.Log

class PupDialogFragment : DialogFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Turns cancel off at the fragment level, and the dialog itself is also made
        // non-cancelable below, so back presses and outside taps do nothing.
        isCancelable = false
        arguments?.getString(MESSAGE)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        if (activity == null) return super.onCreateDialog(savedInstanceState)
        val builder = AlertDialog.Builder(activity!!)
        builder.setPositiveButton(android.R.string.ok) { dialog: DialogInterface?, _: Int ->
            dialog?.dismiss()
            // Besides closing the dialog, OK ends the hosting screen.
            activity?.finish()
        }

        if (arguments == null) {
            builder.setMessage(getString(R.string.gps_error_invalid_server))
        } else {
            // Arguments without a MESSAGE entry give a null message, so the dialog shows only the
            // button.
            builder.setMessage(arguments?.getString(MESSAGE))
        }
        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        return dialog
    }

    override fun show(manager: FragmentManager, tag: String?) {

        val prevFragment = manager.findFragmentByTag(tag)
        if (prevFragment is DialogFragment) {
            Log.d("InputCodeFragmentDialog", "dismiss")
            prevFragment.dismiss()
        }

        // Set DialogFragment's internal state flags before adding it through our own transaction
        try {
            // Sets DialogFragment's private flags as its own show would. Failures are printed and
            // ignored.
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
            // commitAllowingStateLoss avoids an exception when the dialog is shown after state is
            // saved, and the back-stack entry is removed when the stack is popped.
            transaction.add(this, tag)
            transaction.addToBackStack(null)
            transaction.commitAllowingStateLoss()
        } catch (e: IllegalStateException) {
            Log.d("SyncDialogFragment", "IllegalStateException Exception $e")
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }


    companion object {
        private const val MESSAGE = "PupDialogFragment"
    }
}
