/*
 * Shows a dialog the user cannot cancel, with an optional message and an OK action that runs a
 * logout callback supplied by the caller. The message and callback live only in fields, so
 * setMessage must be called before the view is created for its text to appear.
 */
package com.torraro.retail.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.torraro.retail.R

class IdleLogoutDialog : DialogFragment() {

    private var message: String? = null
    private var logoutEvent: (()->Unit)? = null

    fun setLogoutEvent(function: (() -> Unit)?) {
        logoutEvent = function
    }

    fun setMessage(content: String?){
        message = content
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog_NoActionBar_MinWidth)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_idle_logout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isCancelable = false
        events()
        view.findViewById<TextView>(R.id.tv_message)?.apply {
            message?.let { text = it }
        }
    }


    private fun events() {
        // The callback is read at tap time, and the dialog does not dismiss itself, so closing it
        // is left to the callback.
        requireView().findViewById<TextView>(R.id.tv_ok).setOnClickListener {
            logoutEvent?.invoke()
        }
    }

}
