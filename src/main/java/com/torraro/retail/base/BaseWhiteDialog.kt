/*
 * Shows a light Material dialog with an optional title, a message that may be HTML, a confirm
 * button and an optional cancel button. Each button dismisses the dialog before calling its
 * listener with the Dialog. A single constructor flag decides whether the back key and outside
 * touches cancel the dialog.
 */
package com.torraro.retail.base

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.torraro.retail.R
import com.torraro.retail.view.TextViewHTML

import org.sufficientlysecure.htmltextview.HtmlTextView

open class BaseWhiteDialog(private val title:String? = null,
                                  private val msg:String? = null,
                                  private val btnConfirmText:String? = null,
                                  private val btnCancelText:String? = null,
                                  private val cancelAbleOnOutSide:Boolean = true,
                                  private val listening: ((Dialog?) -> Unit)? = null,
                                  private val cancelListening: ((Dialog?) -> Unit)? = null):DialogFragment() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog_NoActionBar_MinWidth)
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.may_white_dialog, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<TextView>(R.id.tv_dialog_title).text = title
        // HTML messages go through setHtml and get no gravity, while plain text is set directly
        // and centred. A null msg leaves the layout's text in place.
        msg?.let {message ->
            if(TextViewHTML.isHtml(message)){
                view.findViewById<HtmlTextView>(R.id.tv_dialog_msg).setHtml(message)
            }else{
                view.findViewById<HtmlTextView>(R.id.tv_dialog_msg).text = message
            }
            view.findViewById<HtmlTextView>(R.id.tv_dialog_msg).gravity =
                if (TextViewHTML.isHtml(message)) Gravity.NO_GRAVITY else Gravity.CENTER
        }
        btnConfirmText?.let {
            view.findViewById<TextView>(R.id.btn_confirm).text = it
        }
        btnCancelText?.let {
            view.findViewById<TextView>(R.id.btn_cancel).text = it
        }
        // The dialog is dismissed first, then the listener receives the same dialog reference.
        view.findViewById<TextView>(R.id.btn_confirm).setOnClickListener {
            dialog?.dismiss()
            listening?.invoke(dialog)
        }
        view.findViewById<TextView>(R.id.tv_dialog_title).visibility = if(title != null ){
            View.VISIBLE
        }else View.GONE

        // The cancel button appears only when cancelListening is set. Giving btnCancelText alone
        // changes the button's label but leaves it hidden.
        view.findViewById<TextView>(R.id.btn_cancel).visibility = if(cancelListening != null ){
            View.VISIBLE
        }else View.GONE

        view.findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            dialog?.dismiss()
            cancelListening?.invoke(dialog)
        }
        // isCancelable covers cancelling with the back key, and setCanceledOnTouchOutside covers
        // taps outside the window; both follow cancelAbleOnOutSide.
        this.isCancelable = cancelAbleOnOutSide
        dialog?.setCanceledOnTouchOutside(cancelAbleOnOutSide)

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
