/*
 * Keeps item.value in step with an EditText and fires callback only when the stored value changes.
 * With enableDecimalFormat true, the text is reformatted in place and stored without commas;
 * otherwise it is stored verbatim. Any exception is printed and swallowed, stopping the update at
 * that point.
 */
package com.torraro.retail.adapters.yesnoflexible

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

import com.torraro.retail.models.YesNoOptionModel
import com.torraro.retail.utils.AppUtils
import com.torraro.retail.utils.NumberFormatHelper
import com.torraro.retail.utils.StringHelper

class TextChangeWatcher(private val enableDecimalFormat: Boolean?,
                        private val et: EditText,
                        private val item: YesNoOptionModel,
                        private val callback: (() -> Unit)?): TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(editable: Editable?) {
        try {
            if (enableDecimalFormat == true) {
                val value = et.text.toString().trim()
                if (value.isEmpty()) {
                    item.value = ""
                    callback?.invoke()
                } else {
                    // Commas are stripped before parsing so the number compares with item.value,
                    // which is stored comma-free.
                    val newInputNumber = AppUtils.convertStringToDouble(value.replace(",", ""))
                    val newInput = NumberFormatHelper.formatString(value)
                    val oldInputNumber = AppUtils.convertStringToDouble(item.value)
                    if (value != newInput) {
                        // The watcher is detached while rewriting the text, since setText would
                        // otherwise re-enter afterTextChanged; the cursor then moves to the end.
                        et.removeTextChangedListener(this)
                        et.setText(newInput)
                        newInput?.let { et.setSelection(it.length) }
                        et.addTextChangedListener(this)
                    }
                    // A blank stored value is always filled, even if both parses give the same
                    // number.
                    if (oldInputNumber != newInputNumber || item.value.isNullOrBlank()) {
                        item.value = StringHelper.removeAllComma(newInput)
                        callback?.invoke()
                    }
                }
            } else {
                if (item.value != et.text.toString()) {
                    item.value = et.text.toString()
                    callback?.invoke()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
