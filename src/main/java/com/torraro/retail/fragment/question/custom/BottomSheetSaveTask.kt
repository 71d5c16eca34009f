/*
 * Shows a dialog that cannot be cancelled, with a single-choice list loaded from a string-array
 * resource named in its arguments, and passes the tapped row to a listener as stop, save or
 * cancel. A caller builds it with newInstance, passing a Bundle that holds CHOICE_LIST and,
 * optionally, TITLE. The caller then registers an OnForceCloseSurveyListener and calls show, which
 * first dismisses any dialog already under the same tag. What each row index means depends on the
 * array's length: two items map to stop and cancel, and any other count maps to save, stop and
 * cancel.
 */
package com.torraro.retail.fragment.question.custom

import android.app.Dialog
import android.os.Bundle
import android.view.Window
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.utils.Log
import com.torraro.retail.utils.SurveyQuestionSingleton

class BottomSheetSaveTask : DialogFragment() {
    /**
     * Stays null until setOnApplyListener is called; a tap made while it is null only dismisses
     * the dialog.
     */
    private var onApplyListener: OnForceCloseSurveyListener? = null

    override fun show(manager: FragmentManager, tag: String?) {
        // Finds a dialog already added under this tag so that only one copy stays on screen.
        val oldFragment = manager.findFragmentByTag(tag)
        if (oldFragment is DialogFragment) {
            Log.d("InputSaveTaskNameFragmentDialog", "dismiss")
            oldFragment.dismiss()
        }

        // Hack to bypass `mDismissed` flag being set to true
        try {
            // Reflection sets DialogFragment's private flags to the values the library's own show
            // would leave behind; if a field is missing, the error is printed and show goes on.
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
            // Adds the fragment under the tag with a back-stack entry; commitAllowingStateLoss
            // lets this run after the host has saved its state, and an IllegalStateException is
            // logged instead of thrown.
            val ft = manager.beginTransaction()
            ft.add(this, tag)
            ft.addToBackStack(null)
            ft.commitAllowingStateLoss()
        } catch (e: IllegalStateException) {
            Log.d("SyncDialogFragment", "IllegalStateException Exception $e")
        }
    }

    companion object {
        fun newInstance(bundle: Bundle): BottomSheetSaveTask {
            val f = BottomSheetSaveTask()
            // Stored as arguments so that onCreateDialog can read CHOICE_LIST and TITLE, including
            // after the fragment is recreated.
            f.arguments = bundle
            return f
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // AlertDialog.Builder needs the activity as its context, so the default dialog is returned
        // when none is attached.
        if (activity == null) {
            return super.onCreateDialog(savedInstanceState)
        }
        val builder = AlertDialog.Builder(activity!!)
        // Get arguments
        val args = arguments
        // CHOICE_LIST must hold a string-array id: with a Bundle present, getInt returns 0 for a
        // missing key, and that 0 is still passed to getStringArray.
        val arrayId = args?.getInt("CHOICE_LIST")
        val title = args?.getString("TITLE")
        if (title != null && title.isNotEmpty()) {
            builder.setTitle(title)
        }
        val arrays = if (arrayId != null) resources.getStringArray(arrayId) else null
        // For example, ["Stop", "Cancel"] gives true, so row 0 calls onStopTask and row 1 calls
        // onCanCel; with three items, rows 0, 1 and 2 call save, stop and cancel, and any higher
        // row does nothing and leaves the dialog open.
        val tempDisable = if (arrays != null && arrays.size == 2) true else false
        // A checked index of -1 means no row starts selected, so the handler runs on the first
        // tap.
        builder.setSingleChoiceItems(arrays, -1) { dialogInterface, which ->
            if (tempDisable) {
                when (which) {
                    0 -> {
                        onApplyListener?.onStopTask()
                        dialogInterface.dismiss()
                    }
                    1 -> {
                        onApplyListener?.onCanCel()
                        dialogInterface.dismiss()
                    }
                }
            } else {
                when (which) {
                    0 -> {
                        onApplyListener?.onSavedTask()
                        dialogInterface.dismiss()
                    }
                    1 -> {
                        // The shared flag is cleared before onStopTask runs, so the listener
                        // already sees it as false.
                        SurveyQuestionSingleton.getInstance().isCloseToSavedOfflineTask = false
                        onApplyListener?.onStopTask()
                        dialogInterface.dismiss()
                    }
                    2 -> {
                        onApplyListener?.onCanCel()
                        dialogInterface.dismiss()
                    } // Cancel
                }
            }

        }

        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)
        // With both settings off, back presses and outside taps are ignored, so only a row tap
        // closes the dialog.
        dialog.setCancelable(false)
        if (dialog.window != null) {
            dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        }
        AppHelper.hideKeyboard(activity)
        return dialog
    }

    interface OnForceCloseSurveyListener {
        fun onStopTask()
        fun onSavedTask()
        fun onCanCel()
    }

    /**
     * Must be called before the user taps a row, or no callback is sent.
     */
    fun setOnApplyListener(onApplyListener: OnForceCloseSurveyListener) {
        this.onApplyListener = onApplyListener
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
