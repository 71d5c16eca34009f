/*
 * Collects a four-character verification code from four single-character fields and runs a resend
 * countdown. Typing in a field moves focus to the next one, and the editor action on the last
 * field hides the keyboard. getVerifyCode joins the four fields, and isValidation checks the
 * length of the result. A host calls startCountDown with a model that gives the countdown in
 * seconds; this restarts the timer and clears the fields. Tapping the resend label calls back
 * through resendCode, and the timer is kept in a field so it can be replaced on restart and
 * cancelled when the view is destroyed.
 */
package com.torraro.retail.fragment.question.reward

import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.torraro.retail.R
import com.torraro.retail.models.verifysms.VerifySMSModel
import com.torraro.retail.view.VerifySMSView.Companion.afterTextChanged

/**
 * resendCode is invoked on each tap of the resend label; when it is null, taps do nothing.
 */
class RewardVerifyCodeFragment(
    private var resendCode: (() -> Unit)? = null
) : Fragment() {
    private var countDownTimer: CountDownTimer? = null
    /**
     * Countdown length in milliseconds; startCountDown overwrites it with the model's seconds
     * times 1000, so "45" becomes 45000.
     */
    private var countDownTime: Long = 60000

    companion object {
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_verify_sms, container, false)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initEditText()

        events()
    }

    override fun onDestroyView() {
        // The timer is cancelled here because onTick and onFinish call requireView, which throws
        // once the view is gone.
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroyView()
    }

    private fun initEditText() {
        requireView().findViewById<EditText>(R.id.et_1).afterTextChanged {
            // Each listener passes its own field's id so getTextAndNextFocus knows which field to
            // advance from; et_4 has no such listener, so the chain ends there.
            getTextAndNextFocus(it, requireView().findViewById<EditText>(R.id.et_1).id)
        }
        requireView().findViewById<EditText>(R.id.et_2).afterTextChanged {
            getTextAndNextFocus(it, requireView().findViewById<EditText>(R.id.et_2).id)
        }
        requireView().findViewById<EditText>(R.id.et_3).afterTextChanged {
            getTextAndNextFocus(it, requireView().findViewById<EditText>(R.id.et_3).id)
        }
        requireView().findViewById<EditText>(R.id.et_4).setOnEditorActionListener { _, _, _ ->
            requireView().findViewById<EditText>(R.id.et_4).clearFocus()
            context?.let { hideKeyboard(view, it) }
            return@setOnEditorActionListener true
        }
    }

    private fun getTextAndNextFocus(text: String, viewID: Int) {
        // Blank text, such as the empty strings set by clearCode, leaves focus where it is, so
        // clearing the fields never advances focus.
        if (text.isBlank().not()) {
            if (viewID == requireView().findViewById<EditText>(R.id.et_1).id) {
                requireView().findViewById<EditText>(R.id.et_2).run {
                    requestFocus()
                    // Selecting the next field's content lets the next keystroke replace a
                    // character already there instead of appending to it.
                    selectAll()
                }
            } else if (viewID == requireView().findViewById<EditText>(R.id.et_2).id) {
                requireView().findViewById<EditText>(R.id.et_3).run {
                    requestFocus()
                    selectAll()
                }
            } else if (viewID == requireView().findViewById<EditText>(R.id.et_3).id) {
                requireView().findViewById<EditText>(R.id.et_4).run {
                    requestFocus()
                    selectAll()
                }
            }
        }
    }

    fun hideKeyboard(view: View?, context: Context) {
        view?.let {
            (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(
                it.windowToken, 0
            )
        }
    }

    fun isSelectManually() =
        requireView().findViewById<CheckBox>(R.id.cb_manually).isChecked

    fun getVerifyCode() = "${requireView().findViewById<EditText>(R.id.et_1).text}" +
            "${requireView().findViewById<EditText>(R.id.et_2).text}" +
            "${requireView().findViewById<EditText>(R.id.et_3).text}" +
            "${requireView().findViewById<EditText>(R.id.et_4).text}"

    fun isValidation(): Boolean {
        // Only the total length is checked, so empty fields shorten the result: "12" + "" + "3" +
        // "4" has length 3 and fails.
        if (getVerifyCode().length < 4) {
            return false
        }
        return true
    }

    fun startCountDown(model: VerifySMSModel?) {
        model?.let {
            // A null model, or a countDown that is not an integer string, starts no timer, but the
            // fields are still cleared below.
            it.countDown?.toIntOrNull()?.let { time ->
                countDownTime = time.toLong() * 1000
                countDownTimer(countDownTime)
            }
        }

        clearCode()
    }

    private fun countDownTimer(time: Long) {
        // Cancelling first keeps two timers from writing to the same label when startCountDown is
        // called again.
        countDownTimer?.cancel()
        countDownTimer = object : CountDownTimer(time, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                requireView().findViewById<TextView>(R.id.tv_resend)?.text =
                    "${resources.getString(R.string.resend_verify_code)} (${millisUntilFinished / 1000}s)"
                requireView().findViewById<TextView>(R.id.tv_resend)?.isEnabled = false
                requireView().findViewById<TextView>(R.id.tv_resend)?.alpha = 0.5f
            }

            override fun onFinish() {
                requireView().findViewById<TextView>(R.id.tv_resend)?.text =
                    resources.getString(R.string.resend_verify_code)
                requireView().findViewById<TextView>(R.id.tv_resend)?.isEnabled = true
                requireView().findViewById<TextView>(R.id.tv_resend)?.alpha = 1f
            }

        }.start()
    }

    fun clearCode() {
        requireView().findViewById<EditText>(R.id.et_1).setText("")
        requireView().findViewById<EditText>(R.id.et_2).setText("")
        requireView().findViewById<EditText>(R.id.et_3).setText("")
        requireView().findViewById<EditText>(R.id.et_4).setText("")
        requireView().findViewById<EditText>(R.id.et_1)?.requestFocus()
    }

    private fun events() {

        requireView().findViewById<TextView>(R.id.tv_resend).setOnClickListener {
            resendCode?.invoke()
        }
    }

}
