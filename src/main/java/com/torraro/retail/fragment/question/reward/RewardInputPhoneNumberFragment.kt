/*
 * Collects a phone number for a reward, with an optional receive-manually checkbox. State passed
 * in through the setters before the view exists is applied once in onViewCreated. After that,
 * checking the box clears the number and typing a non-blank number unchecks the box, so the two
 * choices exclude each other. Callers then read the result through getPhoneNumber and
 * isSelectManually.
 */
package com.torraro.retail.fragment.question.reward

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.torraro.retail.R

class RewardInputPhoneNumberFragment : Fragment() {

    /**
     * Controls only whether the checkbox is visible, not its checked state.
     */
    private var enableReceiveManually = false
    private var isReceiveManually = false
    /**
     * Used only to prefill the field; getPhoneNumber reads the EditText, not this field.
     */
    private var phoneNumber: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_reward_input_phone_number, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Listeners are attached after the initial state is applied, so prefilling the number does
        // not uncheck a box that started checked.
        initReceiveManuallyUI()
        events()
    }

    fun getPhoneNumber(): String {
        return requireView().findViewById<EditText>(R.id.et_phone_number)?.text.toString()
    }

    fun setPhoneNumber(phoneNumber: String?) {
        this.phoneNumber = phoneNumber
    }

    fun enableReceiveManuallyForOffline(enableReceiveManually: Boolean) {
        this.enableReceiveManually = enableReceiveManually
    }

    fun setReceiveManually(isReceiveManually: Boolean) {
        this.isReceiveManually = isReceiveManually
    }

    private fun initReceiveManuallyUI() {
        requireView().findViewById<CheckBox>(R.id.cb_manually).isChecked = isReceiveManually
        // Visibility is set separately from the checked state, so a hidden box can still be
        // checked and isSelectManually then returns true.
        requireView().findViewById<CheckBox>(R.id.cb_manually).isVisible = enableReceiveManually

        (phoneNumber)?.also {
            requireView().findViewById<EditText>(R.id.et_phone_number)?.setText(it)
        }

    }

    fun isSelectManually(): Boolean {
        return requireView().findViewById<CheckBox>(R.id.cb_manually)?.isChecked == true
    }

    private fun events() {

        requireView().findViewById<CheckBox>(R.id.cb_manually)
            .setOnCheckedChangeListener { view, isChecked ->

                if (isChecked) {

                    // Clearing the field fires afterTextChanged with blank text, so the box stays
                    // checked.
                    requireView().findViewById<EditText>(R.id.et_phone_number)?.setText("")


                }
            }

        requireView().findViewById<EditText>(R.id.et_phone_number)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {

                // Entering "0" while the box is checked unchecks it; whitespace-only text counts
                // as blank and leaves it checked.
                if (requireView().findViewById<CheckBox>(R.id.cb_manually)?.isChecked == true
                    && editable?.isNotBlank() == true
                ) {
                    requireView().findViewById<CheckBox>(R.id.cb_manually)?.isChecked = false
                }

            }


        })


    }
}
