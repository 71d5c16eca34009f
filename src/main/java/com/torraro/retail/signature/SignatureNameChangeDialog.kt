/*
 * A full-screen, non-cancelable dialog for editing a signature's name. The text field is
 * pre-filled with the model's current name. Save writes the field text back into that same model
 * object, marks it as changed and hands it to the callback before closing. Cancel closes the
 * dialog without touching the model.
 */
package com.torraro.retail.signature

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.torraro.retail.R
import com.torraro.retail.extension.setOnclickSingle
import com.torraro.retail.signature.model.SignatureModel

class SignatureNameChangeDialog(
    private val timelineId: String? = null,
    val signatureModel: SignatureModel? = null,
    val callback: ((signatureModel: SignatureModel) -> Unit)? = null
) : DialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_signature_name_change, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses and outside touches do not close the dialog, so only Save or Cancel can
        // close it.
        isCancelable = false
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen);
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Both helpers call requireView, which works here because the view already exists by this
        // point.
        events()
        initUI()
    }

    fun initUI() {
        signatureModel?.let { it ->
            it.name?.let { it1 ->
                requireView().findViewById<EditText>(R.id.et_signature_name).setText(it1)
            }
        }
    }

    fun events() {
        val tvSave = requireView().findViewById<TextView>(R.id.tv_save)
        tvSave.setOnclickSingle {
            signatureModel?.let {
                // The model is edited in place, so the caller's own reference also sees the new
                // name.
                it.name = requireView().findViewById<EditText>(R.id.et_signature_name)
                    .text.toString()
                it.isChange = true
                callback?.invoke(it)
            }
            // The dialog closes even when there is no model, in which case the callback never
            // fires.
            dismiss()
        }

        val tvCancel = requireView().findViewById<TextView>(R.id.tv_cancel)
        tvCancel.setOnclickSingle {
            this.dismiss()
        }
    }

}
