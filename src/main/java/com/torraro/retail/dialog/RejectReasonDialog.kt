/*
 * Dialog with one text field for a rejection reason, which may be prefilled, that passes non-blank
 * text to callback and then closes. onViewCreated blocks dismissal by outside taps, fills the
 * field, and then wires the buttons. A blank entry opens a BaseWhiteDialog message as a child
 * fragment and leaves this dialog open.
 */
package com.torraro.retail.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import com.torraro.retail.R
import com.torraro.retail.base.BaseWhiteDialog

class RejectReasonDialog(
    private var callback: ((content: String) -> Unit)? = null,
    private var reason: String? = null
): DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog_NoActionBar_MinWidth)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_reject_reason, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only outside taps are blocked; isCancelable keeps its default, so the back button can
        // still close the dialog.
        dialog?.setCanceledOnTouchOutside(false)
        initData()
        events()
    }

    private fun events() {
        requireView().findViewById<Button>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            val content = requireView().findViewById<EditText>(R.id.et_reason).text.toString()
            // isBlank treats whitespace-only input as empty, so "   " shows the required message
            // and the callback is not run.
            if (content.isBlank()) {
                showDialogMessage(resources.getString(R.string.reject_reason_required_message))
                return@setOnClickListener
            }
            // A null callback is skipped, but the dialog still closes.
            callback?.invoke(content)
            dismiss()
        }
    }

    private fun initData(){
        // When no reason is given, the field keeps the text set by its layout.
        if (reason != null) {
            requireView().findViewById<EditText>(R.id.et_reason).setText(reason)
        }
    }

    fun showDialogMessage(message: String){
        BaseWhiteDialog(
            null,
            message,
            null,
            null,
            true,
            null,
            null
        ).show(childFragmentManager, "BaseWhiteDialog")
    }
}
