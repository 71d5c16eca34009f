/*
 * Shows a starter dialog that cannot be cancelled. Its only way out is the start button, which
 * opens RandomCheckActivity and then closes the dialog.
 */
package com.torraro.retail.dialog

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.torraro.retail.R
import com.torraro.retail.activities.RandomCheckActivity

class RandomCheckDialog : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog_NoActionBar_MinWidth)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.dialog_random_check_starter, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With cancelling turned off, back presses and outside taps are ignored, so only the start
        // button closes the dialog.
        isCancelable = false
        events()
    }

    private fun events() {
        requireView().findViewById<TextView>(R.id.tv_start)?.setOnClickListener {
            // The activity is launched first and the dialog dismissed after it.
            showRandomCheckActivity()
            dismiss()
        }
    }

    private fun showRandomCheckActivity(){
        val randomCheckActivity = Intent(activity, RandomCheckActivity::class.java)
        // Nothing is started when the fragment has no host activity.
        activity?.startActivity(randomCheckActivity)
    }

}
