/*
 * Shows a loading layout in a transparent window with no dim behind it. Whether back presses and
 * outside taps cancel it comes from cancelAble, with null treated as false. When it is dismissed,
 * the optional listening callback receives the fragment's dialog.
 */
package com.torraro.retail.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.fragment.app.DialogFragment

import com.torraro.retail.R

class ProgressDialog(
    private val cancelAble: Boolean? = false,
    private val listening: ((dialog: Dialog?) -> Unit)? = null
) :
    DialogFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.dialog_loading_screen, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The window changes are made here, once the dialog exists, since the dialog property is
        // only filled after onCreateView.
        dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        // Both settings come from the same flag, so outside taps and the back key are either both
        // allowed or both blocked.
        dialog?.setCanceledOnTouchOutside(cancelAble ?: false)
        isCancelable = cancelAble ?: false
    }

    override fun onDismiss(dl: DialogInterface) {
        super.onDismiss(dl)
        // Runs after the base dismissal on every dismiss, including cancels when cancelAble is
        // true.
        listening?.invoke(dialog)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
