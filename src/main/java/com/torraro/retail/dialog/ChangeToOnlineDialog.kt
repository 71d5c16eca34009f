/*
 * Asks the user to choose between switching to online, going on without a reward, or cancelling.
 * Each button closes the dialog, and the two action buttons first call their optional constructor
 * callback. When a callback is null, its button only dismisses.
 */
package com.torraro.retail.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.torraro.retail.R

class ChangeToOnlineDialog(
    private val changeToOnline : (() -> Unit)? = null,
    private val proceedWithoutReward : (() -> Unit)? = null
) : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog_NoActionBar_MinWidth)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_change_to_online, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back presses and outside taps are blocked, so the dialog closes only through one of its
        // three buttons.
        isCancelable = false
        events()
    }

    private fun events() {
        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.tv_change_to_online).setOnClickListener {
            // The callback runs before dismiss, so it still executes while the dialog is attached.
            changeToOnline?.invoke()
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.tv_proceed_without_reward).setOnClickListener {
            proceedWithoutReward?.invoke()
            dismiss()
        }
    }
}
