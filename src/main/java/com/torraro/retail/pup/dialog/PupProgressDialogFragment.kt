/*
 * Shows a blocking, untitled loading spinner that the user cannot cancel. show first dismisses any
 * dialog fragment already under the same tag, then adds this one through a back-stack transaction.
 * onCreateDialog builds the spinner dialog while the fragment is attached, and dismissDialog later
 * closes it without letting errors escape.
 */
package com.torraro.retail.pup.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.torraro.retail.utils.Log

class PupProgressDialogFragment : DialogFragment() {

    companion object {
        fun newInstance(): PupProgressDialogFragment {
            return PupProgressDialogFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Turns off back-press dismissal at the fragment level, and onCreateDialog also turns it
        // off on the dialog itself.
        isCancelable = false

    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Without a host activity the builder has no context, so the plain base dialog is returned
        // instead.
        if (activity == null) {
            return super.onCreateDialog(savedInstanceState)
        }
        val builder = AlertDialog.Builder(activity!!)
        builder.setView(ProgressBar(activity!!, null, android.R.attr.progressBarStyleLarge))
        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        // A transparent window background leaves only the progress bar visible, with no alert card
        // around it.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)

        return dialog
    }

    fun dismissDialog() {
        try {
            // The dialog is null before onCreateDialog has run or after the view is destroyed, and
            // then there is nothing to close.
            if (dialog == null) {
                return;
            }
            if (dialog != null && dialog!!.isShowing) {
                if (dialog != null) {
                    dialog!!.dismiss()
                }
            }

        } catch (e: Exception) {
            // Any failure while dismissing is printed and swallowed, so callers never see it.
            e.printStackTrace()
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        val oldFragment = manager.findFragmentByTag(tag)
        // Only a DialogFragment found under the same tag is dismissed first, so a second copy is
        // not stacked under that tag.
        if (oldFragment is DialogFragment) {
            Log.d("PupProgressDialogFragment", "dismiss")
            oldFragment.dismiss()
        }
        try {
            // Mark the dialog as shown so the base class state stays consistent with the manual transaction
            val mDismissedField = DialogFragment::class.java.getDeclaredField("mDismissed")
            val mShownByMeField = DialogFragment::class.java.getDeclaredField("mShownByMe")

            mDismissedField.isAccessible = true
            mShownByMeField.isAccessible = true
            mDismissedField.setBoolean(this, false)
            mShownByMeField.setBoolean(this, true)

        } catch (t: Throwable) {
            (t as java.lang.Throwable).printStackTrace()
        }
        try {
            val ft = manager.beginTransaction()
            ft.add(this, tag)
            ft.addToBackStack(null)
            // State loss is allowed so the spinner can still be added after the host has saved its
            // state. hideProgressDialog in PupBaseFragment later pops the back-stack entry that
            // this adds.
            ft.commitAllowingStateLoss()
        } catch (throwable: IllegalStateException) {
            Log.d("SyncDialogFragment", "IllegalStateException Exception $throwable")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
