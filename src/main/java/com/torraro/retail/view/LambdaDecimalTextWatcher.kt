/*
 * Reformats an EditText's numeric text on every edit and reports the result to an optional
 * callback. The init block limits key input to digits, plus the decimal separator when
 * allowDecimal is above zero, and installs a touch handler. afterTextChanged guards against
 * re-entry, then calls convertText to rewrite the Editable in place, then passes the text and its
 * double value to listening. convertText groups the integer part with nf2 and cuts the fraction to
 * allowDecimal digits, and it keeps isExistSeperator from one edit to the next.
 */
package com.torraro.retail.view

import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.widget.EditText
import com.torraro.retail.utils.StringHelper
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

@Suppress("unused")
open class LambdaDecimalTextWatcher(private val editText: EditText,
                               private var listening: ((data: String?, value: Double) -> Unit)? = null,
                               private val allowDecimal: Int = ALLOW_DECIMAL) : TextWatcher {

    /**
     * Set while convertText replaces the Editable, because that replace fires afterTextChanged
     * again on this same watcher, and the nested call must return at once.
     */
    private var selfChange = false
    private val nf2 = NumberFormat.getInstance(Locale.ENGLISH) as DecimalFormat
    private var maxValue = Double.MAX_VALUE
    private var maxString = StringHelper.convertPriceFromDouble(maxValue, allowDecimal)

    init {
        if (allowDecimal == 0) {
            editText.keyListener = DigitsKeyListener.getInstance("0123456789")
        } else {
            editText.keyListener = DigitsKeyListener.getInstance("0123456789$sp")
        }
        // The first touch on an unfocused field still goes to the view, and then the cursor moves
        // to the end of the text; both branches consume the event.
        editText.setOnTouchListener { view, motionEvent ->
            if (view is EditText) {
                if (!view.isFocused) {
                    view.onTouchEvent(motionEvent)
                    val currentText = view.text.toString()
                    view.setSelection(currentText.length)
                    return@setOnTouchListener true
                }
            }
            view.onTouchEvent(motionEvent)
            true
        }
    }

    companion object {
        private const val ALLOW_DECIMAL = 0
        private val sp = StringHelper.DECIMAL_SEPERATOR[0]
        private val gp = if (sp == '.') ',' else '.'
    }

    /**
     * Records whether the text held a separator after the last conversion, so a separator that
     * ends the text can be told apart from a newly typed one.
     */
    private var isExistSeperator = false
    private fun convertText(editable: Editable?) {
        var savedFilters: Array<InputFilter>? = null
        try {
            editable?.let { s ->
                if (s.isEmpty() || s.length == 0)
                    return

                val cFilters = s.filters
                savedFilters = cFilters
                // Filters are cleared so the reformatted text, which can be longer than the typed
                // text because of grouping, is not changed or rejected by replace; they are
                // restored at 97 or in the catch.
                s.filters = arrayOfNulls<InputFilter>(0)

                val text = s.toString()
                val newText =
                // Number is zero with decimal
                    if (text == StringHelper.DECIMAL_SEPERATOR) {
                        isExistSeperator = true
                        "0${StringHelper.DECIMAL_SEPERATOR}"
                    } else if (text.indexOf(StringHelper.DECIMAL_SEPERATOR) == -1) {
                        // Number without decimal
                        var bef = text.replace(Regex("[^\\d]"), "").toDouble()
                        isExistSeperator = false
                        // With no separator present, grouping characters are stripped and the text
                        // is reformatted, so "1234" becomes "1,234".
                        nf2.format(bef)
                    } else if (text.last() == sp && isExistSeperator) {
                        // Remove decimal
                        val remove = text.dropLast(1)
                        // A separator typed after an existing one is dropped, so "1.5." becomes
                        // "1.5" and the flag stays true.
                        isExistSeperator = remove.contains(sp)
                        remove
                    } else {
                        // Number with decimal
                        isExistSeperator = true
                        val after = try {
                            val after = text.substring(text.indexOf(StringHelper.DECIMAL_SEPERATOR) + 1)
                            // The fraction is cut to allowDecimal digits, so with 2 allowed,
                            // "1234.567" keeps "56".
                            if (after.length > allowDecimal) {
                                after.substring(0, allowDecimal)
                            } else {
                                after
                            }
                        } catch (e: Exception) {
                            ""
                        }

                        val bef = text.substring(0, text.indexOf(StringHelper.DECIMAL_SEPERATOR)).replace(Regex("[^\\d]"), "").toDouble()
                        if (allowDecimal > 0) "${nf2.format(bef)}${StringHelper.DECIMAL_SEPERATOR}$after" else "${nf2.format(bef)}"
                    }
                s.replace(0, s.length, newText, 0, newText.length)
                editText.setSelection(newText.length)
                s.filters = cFilters
            }
        } catch (e: NumberFormatException) {
            // Puts back the filters that were cleared before the failed conversion.
            savedFilters?.let { editable?.filters = it }
            e.printStackTrace()
        }
    }

    override fun afterTextChanged(editable: Editable?) {
        if (selfChange) return
        selfChange = true
        convertText(editable)
        // Empty text is reported as null and 0.0.
        listening?.let { if (editable == null || editable.isEmpty()) it(null, 0.0) else it(editable.toString(), StringHelper.convertStringToDouble(editable.toString())) }
        selfChange = false
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

}
