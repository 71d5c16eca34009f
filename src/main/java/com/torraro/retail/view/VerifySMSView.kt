package com.torraro.retail.view

import android.content.Context
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.torraro.retail.R
import com.torraro.retail.models.verifysms.VerifySMSModel

/**
 * Four-box entry of the code sent by SMS to verify a phone number answer, with a resend link that
 * stays disabled while the model's countdown runs. Ticking the manual box skips the code.
 */
class VerifySMSView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private var verifySMSModel: VerifySMSModel? = null
    private var resendClick: ((String) -> Unit)? = null
    private var countDownTimer: CountDownTimer? = null

    /**
     * Id of the SMS registration the code belongs to, sent back with the code.
     */
    val regId: String?
        get() = verifySMSModel?.regId

    /**
     * The boxes joined in order; an empty box adds nothing.
     */
    val verifyCode: String
        get() = CODE_BOXES.joinToString("") { findViewById<EditText>(it)?.text?.toString().orEmpty() }

    val isSkipOTP: Boolean
        get() = findViewById<CheckBox>(R.id.cb_manually)?.isChecked == true

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.dialog_verify_sms, this, true)
        initEditText()
        findViewById<TextView>(R.id.tv_resend)?.setOnClickListener {
            resendClick?.invoke(regId.orEmpty())
        }
    }

    /**
     * Valid when the code is skipped or all four boxes are filled.
     */
    fun isValidation(): Boolean = isSkipOTP || verifyCode.length >= CODE_BOXES.size

    /**
     * A new SMS was sent: the boxes are cleared and the resend countdown restarts.
     */
    fun setVerifySMSModel(model: VerifySMSModel?) {
        verifySMSModel = model
        clearCode()
        // countDown is in seconds; a missing or non-numeric value leaves resend enabled.
        model?.countDown?.toIntOrNull()?.let { seconds -> startCountDown(seconds * 1000L) }
    }

    fun setResendClick(resendClick: ((String) -> Unit)?) {
        this.resendClick = resendClick
    }

    private fun initEditText() {
        // Typing into a box moves focus to the next one; the last box keeps it.
        for (index in 0 until CODE_BOXES.size - 1) {
            findViewById<EditText>(CODE_BOXES[index])?.afterTextChanged { text ->
                if (text.isNotBlank()) {
                    findViewById<EditText>(CODE_BOXES[index + 1])?.run {
                        requestFocus()
                        selectAll()
                    }
                }
            }
        }
    }

    private fun clearCode() {
        CODE_BOXES.forEach { findViewById<EditText>(it)?.setText("") }
        findViewById<EditText>(CODE_BOXES[0])?.requestFocus()
    }

    private fun startCountDown(time: Long) {
        // One timer at a time drives the resend label.
        countDownTimer?.cancel()
        countDownTimer = object : CountDownTimer(time, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                findViewById<TextView>(R.id.tv_resend)?.apply {
                    text = "${resources.getString(R.string.resend_verify_code)} (${millisUntilFinished / 1000}s)"
                    isEnabled = false
                    alpha = 0.5f
                }
            }

            override fun onFinish() {
                enableResend()
            }
        }.start()
    }

    private fun enableResend() {
        findViewById<TextView>(R.id.tv_resend)?.apply {
            text = resources.getString(R.string.resend_verify_code)
            isEnabled = true
            alpha = 1f
        }
    }

    override fun onDetachedFromWindow() {
        // A view taken off screen stops counting and offers resend again when it comes back.
        countDownTimer?.cancel()
        countDownTimer = null
        enableResend()
        super.onDetachedFromWindow()
    }

    companion object {
        private val CODE_BOXES = intArrayOf(R.id.et_1, R.id.et_2, R.id.et_3, R.id.et_4)

        /**
         * Calls afterTextChanged with the field's text after every edit.
         */
        fun EditText.afterTextChanged(afterTextChanged: (String) -> Unit) {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(editable: Editable?) {
                    afterTextChanged.invoke(editable.toString())
                }
            })
        }
    }
}
