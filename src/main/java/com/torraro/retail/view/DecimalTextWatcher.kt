/*
 * Formats a number while the user types into an EditText: grouping separators are rebuilt, one
 * decimal separator is kept, decimals are cut to allowDecimal digits and, once setLimitWatcher has
 * run, values over the limit are replaced by the limit text. The constructor also restricts the
 * accepted keys and takes over touch handling. afterTextChanged drives the work: it rewrites the
 * Editable through convertText under the selfChange guard, then reports the text and its parsed
 * double to the OnEditTextDataChange callback.
 */
package com.torraro.retail.view

import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.view.MotionEvent
import android.view.View
import android.widget.EditText

import com.torraro.retail.utils.AppUtils
import com.torraro.retail.utils.NumberFormatHelper
import com.torraro.retail.utils.StringHelper

/**
 * allowDecimal is a digit count: with 0 only digits can be typed, and in convertText it is the
 * number of decimal digits kept.
 */
open class DecimalTextWatcher (private val editText: EditText,
                          private var listening: OnEditTextDataChange?,
                          private val allowDecimal: Int = ALLOW_DECIMAL,
                          private val allowNegativeNumber: Boolean = false)  : TextWatcher {
    /**
     * Records whether the previous pass left a decimal separator in the text, which lets
     * convertText tell a separator just typed from one left behind by a deletion.
     */
    private var isExistSeperator :Boolean = false

    private var maxValue = Double.MAX_VALUE
    /**
     * Used only after setLimitWatcher has replaced maxValue, because the limit check skips
     * Double.MAX_VALUE.
     */
    private var maxString = StringHelper.convertPriceFromDouble(Double.MAX_VALUE,allowDecimal)


    /**
     * Set while convertText replaces the text, because Editable.replace fires afterTextChanged
     * again on this same watcher.
     */
    private var selfChange = false

    init {
        // Both '.' and ',' are accepted as keys whatever the locale; convertText turns a trailing
        // one into the locale's separator.
        var listener = if(allowDecimal>0) "0123456789.,"  else "0123456789"
        editText.keyListener = DigitsKeyListener.getInstance(if(allowNegativeNumber) "$listener-" else listener)
        // Always consumes the event, but first passes it to the view's own onTouchEvent, so normal
        // focus and selection handling still take place.
        editText.setOnTouchListener { v: View, event: MotionEvent? ->
            if (v is EditText) {
                // touching an unfocused field puts the cursor at the end of the text
                if (!v.isFocused()) {
                    v.onTouchEvent(event)
                    (v as EditText).setSelection((v as EditText).getText().length )
                    return@setOnTouchListener true
                }
            }
            v.onTouchEvent(event)
            true
        }
    }

    fun setLimitWatcher(maxPrice: Double) {
        maxValue = maxPrice
        maxString = StringHelper.convertPriceFromDouble(maxPrice,allowDecimal)
    }

    private fun convertText(text: String?, edittable: Editable?) {
        text?.let {
            if (it.isNotEmpty()) {

                val numberFormat = NumberFormatHelper
                val DecimalSeparator = numberFormat.decimalSeperator(numberFormat.numberFormatType())
                val GroupingSeparator = numberFormat.groupingSeperator(numberFormat.numberFormatType())
                val nf = numberFormat.getDecimalFormat(numberFormat.numberFormatType())




                //format string
                var stringBuilder = it

                if (stringBuilder.isNotBlank()) {
                    // A trailing separator accepted by the helper is rewritten to DecimalSeparator
                    // before grouping separators are stripped, so it survives the strip even when
                    // it is the grouping character.
                    if(numberFormat.isTheLastIsDecimalSeperator(stringBuilder))
                        stringBuilder = stringBuilder.replaceRange(stringBuilder.length-1,stringBuilder.length,DecimalSeparator!!).toString()
                    stringBuilder = numberFormat.onlyKeepOneDecimalSeperator(stringBuilder?.replace(("\\" + GroupingSeparator).toRegex(), "")).toString()
                }

                //clear the filters while the text is replaced
                val filters = edittable?.filters
                // The array has zero length, so the initializer lambda never runs; with no
                // filters, length or other InputFilters cannot reject the reformatted text, and
                // the finally block puts them back.
                edittable?.filters = Array<InputFilter>(0) { _: Int -> null!! }

                try {
                    var value = 0.0
                    // A lone separator becomes "0" followed by it, so "." turns into "0.".
                    if (stringBuilder == DecimalSeparator) {
                        stringBuilder = "0" + DecimalSeparator
                        isExistSeperator = true
                    } else if (stringBuilder.indexOf(DecimalSeparator!!) == -1 ) {
                        // Text containing a minus sign is left unformatted and value stays 0.0, so
                        // the limit check below never applies to negative input.
                        if(!stringBuilder.contains("-")) {
                            value = stringBuilder.replace("[^\\d]".toRegex(), "").toDouble()
                            stringBuilder = nf.format(value)
                        }
                        isExistSeperator = false
                    } else if (stringBuilder.last().toString() == DecimalSeparator && isExistSeperator) {
                        stringBuilder = stringBuilder.dropLast(1)
                        isExistSeperator = stringBuilder.contains(DecimalSeparator)
                    } else {
                        isExistSeperator = true

                        // With allowDecimal 2 and '.' as the separator, "1234.567" gives
                        // decimalPart "56", and value below becomes 1234.56 for the limit check.
                        var decimalPart = try {
                            stringBuilder.substring(stringBuilder.indexOf(DecimalSeparator) + 1)
                                .let { part ->
                                    if (part.length > allowDecimal) part.substring(0, allowDecimal) else part
                                }
                        } catch (e: Exception) {
                            ""
                        }


                        // An empty integer part, as in ".5", is formatted as 0 rather than failing
                        // the parse.
                        var integerPart = if (!stringBuilder.contains("-"))
                        nf.format(
                            stringBuilder.substring(0,stringBuilder.indexOf(DecimalSeparator))
                                .replace("[^\\d]".toRegex(), "").ifEmpty { "0" }.toDouble()
                        ) else stringBuilder.substring(0,stringBuilder.indexOf(DecimalSeparator))

                        if (!stringBuilder.contains("-")) {
                            value = (stringBuilder.substring(0, stringBuilder.indexOf(DecimalSeparator))
                                .replace("[^\\d]".toRegex(), "").ifEmpty { "0" } + "." +
                                    decimalPart.replace("[^\\d]".toRegex(), "")).toDouble()
                        }

                        stringBuilder = "$integerPart$DecimalSeparator$decimalPart"
                    }

                    // Replaces the whole text with maxString instead of trimming digits.
                    if(value > maxValue && maxValue != Double.MAX_VALUE) stringBuilder = maxString

                    val charSequence: CharSequence = stringBuilder

                    val len = edittable?.length ?: 0
                    val len2 = charSequence.length

                    edittable?.replace(0, len, charSequence, 0, len2)

                    // The cursor moves only when the new text is shorter; findCursorPosition then
                    // steps it one place right, capped at the text length.
                    if (len2 < len) {
                        editText.setSelection(findCursorPosition(edittable,editText.selectionStart))
                    }
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                } finally {
                    edittable?.filters = filters
                }
            }

        }
    }


    /**
     * A cursor at 3 in a 5-character text gives 4, and a cursor at 5 gives 5; a null or empty
     * Editable returns the cursor unchanged.
     */
    private fun findCursorPosition (edittable: Editable?,cursor: Int):Int{
        return edittable?.let {
            if (it.isEmpty()) cursor
            else {
                val delta = edittable.length
                val newcursor = cursor + 1
                if(newcursor < delta)
                    newcursor
                else
                    delta
            }
        }?:let {  cursor}

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(editable: Editable?) {
        // ignore the change made by convertText itself
        if (selfChange) {
            return
        }

        selfChange = true
        // convertText has already rewritten editable by the time the listener below reads it, so
        // the callback sees the formatted text.
        convertText(editable?.let{ it.toString() }?:let{null},editable)

        // Reports the formatted text together with the double parsed from its convertToUSFormat
        // form; a null or empty Editable is reported as null and 0.0.
        listening?.let { listener ->
            if (editable != null && editable.isNotEmpty()) listener.onItemChange(editable.toString(),
                AppUtils.convertStringToDouble(NumberFormatHelper.convertToUSFormat(editable.toString())))
            else listener.onItemChange(null, 0.0)
        }
        selfChange = false


    }



    companion object{
        /**
         * Default for allowDecimal, which limits input to whole numbers.
         */
        private const val ALLOW_DECIMAL = 0
        private const val sp = '.'
        private const val gp = ','

    }


}
