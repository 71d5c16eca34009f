/*
 * Text-change handler that parses the field's digits and caps them at the fragment's maximum. It
 * passes the value to the fragment, then writes the formatted value back to the field and to a
 * grey mirror view.
 */
package com.torraro.retail.masan.questions.sellThroughQuestion

import android.widget.EditText
import android.widget.TextView

import com.torraro.retail.R
import com.torraro.retail.utils.StringHelper

internal class PointExchangeAction(private val editText: EditText, private val fragment: POMultiPriceConfirmFragment) : Function2<String?, Double, Unit> {
    override fun invoke(s: String?, start: Double) {
        var value = 0.0
        if (s.isNullOrEmpty()) {
            editText.setText("0")
        } else if (editText.text != null) {
            value = editText.text.toString().replace(",", "").replace(".", "").toDouble()
        }
        if (value > fragment.getMaxExchangeValue()) {
            value = fragment.getMaxExchangeValue()
        }
        fragment.onPointExchange(value)
        val valueString: String = StringHelper.convertPriceFromDouble(value)
        // Text is rewritten only when it differs, and the cursor is then moved to the end.
        if (valueString != s) {
            editText.setText(valueString)
            editText.setSelection(valueString.length)
        }
        val tvBlueValue: TextView? = fragment.view!!.findViewById<EditText>(R.id.point_exchange_grey)
        tvBlueValue?.text = valueString
    }
}
