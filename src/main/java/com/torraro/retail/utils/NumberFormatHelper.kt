/*
 * Formats and converts numbers using the separators of the number format chosen in app settings:
 * Italian, French, or US for anything else. numberFormatType reads that setting, and the
 * separator, locale and DecimalFormat helpers each map it to a Locale. formatString reshapes text
 * typed so far into grouped display form. convertToUSFormat and convertUSFormatToCurrent move
 * values between the setting's format and plain US notation. The remaining helpers attach or build
 * a DecimalTextWatcher on an EditText, or check whether text looks numeric.
 */
package com.torraro.retail.utils

import android.widget.EditText

import com.torraro.retail.enums.NumberFormatType
import com.torraro.retail.helpers.DataSingletonHelper
import com.torraro.retail.view.DecimalTextWatcher
import com.torraro.retail.view.OnEditTextDataChange

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class NumberFormatHelper {
    companion object {
        /**
         * Any type other than ITALY or FRANCE, including DEFAULT, falls back to the US symbol.
         */
        fun decimalSeperator(numberType: String): String {
            return when {
                numberType == NumberFormatType.ITALY.type -> {
                    DecimalFormatSymbols(Locale.ITALY).decimalSeparator.toString()
                }
                numberType == NumberFormatType.FRANCE.type -> {
                    DecimalFormatSymbols(Locale.FRANCE).decimalSeparator.toString()
                }
                else -> {
                    DecimalFormatSymbols(Locale.US).decimalSeparator.toString()
                }
            }
        }

        fun groupingSeperator(numberType: String): String {
            return when {
                numberType == NumberFormatType.ITALY.type -> {
                    DecimalFormatSymbols(Locale.ITALY).groupingSeparator.toString()
                }
                numberType == NumberFormatType.FRANCE.type -> {
                    DecimalFormatSymbols(Locale.FRANCE).groupingSeparator.toString()
                }
                else -> {
                    DecimalFormatSymbols(Locale.US).groupingSeparator.toString()
                }
            }
        }

        fun getLocale(numberType: String): Locale {
            return when {
                numberType == NumberFormatType.ITALY.type -> {
                    Locale.ITALY
                }
                numberType == NumberFormatType.FRANCE.type -> {
                    Locale.FRANCE
                }
                else -> {
                    Locale.US
                }
            }
        }

        /**
         * With isIncludeDecimal true, at most 2 fraction digits are shown; with false or null, up
         * to 5. Grouping comes from the pattern's comma, rendered with the locale's grouping
         * symbol.
         */
        fun getDecimalFormat(numberType: String, isIncludeDecimal: Boolean? = false): DecimalFormat {
            val loc: Locale = NumberFormatHelper.getLocale(numberType)
            val sym: DecimalFormatSymbols = DecimalFormatSymbols(loc)
            return if (isIncludeDecimal == true) {
                DecimalFormat("###,###.##", sym)
            } else {
                DecimalFormat("###,###.#####", sym)
            }
        }

        /**
         * Example for US, input "1234.567": the grouping "," is removed (there is none). The text
         * contains ".", so the fraction is cut to "56" and the integer "1234" formats as "1,234",
         * giving "1,234.56". Example for ITALY, input "1.234.": the trailing "." becomes ",",
         * giving "1.234,". The "." grouping marks are stripped to "1234,", giving "1.234,".
         */
        fun formatString(str: String?): String {
            val decimalSeperator = NumberFormatHelper.decimalSeperator(NumberFormatHelper.numberFormatType())
            val groupingSeperator = NumberFormatHelper.groupingSeperator(NumberFormatHelper.numberFormatType())
            val decimalFormat: DecimalFormat = NumberFormatHelper.getDecimalFormat(NumberFormatHelper.numberFormatType())
            var value = ""
            var strMutale = str
            // Blank text skips reshaping and falls through to the branches below. Null text leaves
            // the result empty.
            if (str.isNullOrBlank() == false) {
                if (NumberFormatHelper.isTheLastIsDecimalSeperator(strMutale)) {
                    strMutale = strMutale?.replaceRange(strMutale.length - 1, strMutale.length, decimalSeperator)
                }
                // The grouping symbol is regex-escaped with a backslash before all its occurrences
                // are removed.
                strMutale = NumberFormatHelper.onlyKeepOneDecimalSeperator(strMutale!!.replace(("\\" + groupingSeperator).toRegex(), ""))
            }
            if (strMutale != null) {
                try {
                    // A lone separator becomes "0" plus the separator, so typing "," first in
                    // ITALY shows "0,".
                    value = if (strMutale == decimalSeperator) {
                        "0$decimalSeperator"
                    } else if (strMutale.contains(decimalSeperator).not()) {
                        decimalFormat.format(strMutale.replace("[^\\d]".toRegex(), "").toDouble())
                    } else {
                        // Keeps at most two typed fraction digits, unformatted, so trailing zeros
                        // such as "1.50" survive while typing.
                        var comma = try {
                            val safeSubstring = strMutale.substring(strMutale.indexOf(decimalSeperator) + 1)
                            if (safeSubstring.length > 2) {
                                safeSubstring.substring(0, 2)
                            } else {
                                safeSubstring
                            }
                        } catch (e: Exception) {
                            ""
                        }
                        val safeSubstring = strMutale.substring(0, strMutale.indexOf(decimalSeperator))
                        val decimalFormatedValue = decimalFormat.format(safeSubstring.replace("[^\\d]".toRegex(), "").toDouble())
                        decimalFormatedValue + decimalSeperator + comma
                    }
                } catch (nfe: NumberFormatException) {
                    nfe.printStackTrace()
                }
            }
            return value
        }

        fun isTheLastIsDecimalSeperator(str: String?) : Boolean {
            return if (str.isNullOrBlank()) {
                false
            } else {
                // Checks for a literal "." whatever the setting, so formatString turns a trailing
                // "." into the setting's decimal symbol.
                str?.last().toString() == "."
            }
        }

        /**
         * Example for ITALY: "1.234,5" becomes "1234,5" with grouping removed, then "1234.5". Null
         * returns null, and blank text is returned unchanged.
         */
        fun convertToUSFormat(str: String?): String? {
            var bigDecimalValue = str
            val removedGroupingValue = str?.let { NumberFormatHelper.removeAllGroupingSeperator(it) }
            if (removedGroupingValue != null) {
                bigDecimalValue = NumberFormatHelper.convertDecimalSeperatorToUS(removedGroupingValue)
            }
            return bigDecimalValue
        }

        private fun removeAllGroupingSeperator(str: String?): String? {
            if (str.isNullOrBlank()) {
                return str
            }
            return str?.replace(("\\" + NumberFormatHelper.groupingSeperator(NumberFormatHelper.numberFormatType())).toRegex(), "")
        }

        private fun convertDecimalSeperatorToUS(str: String?): String? {
            return if (str.isNullOrBlank()) {
                str
            } else {
                str?.replace(("\\" + NumberFormatHelper.decimalSeperator(NumberFormatHelper.numberFormatType())).toRegex(), ".")
            }
        }

        fun convertUSFormatToCurrent(str: String?): String? {
            if (str.isNullOrBlank()) {
                return str
            }
            try {
                val number = AppUtils.convertStringToDouble(str)
                // Uses the 5-fraction-digit pattern. If parsing or formatting throws, the input
                // string is returned as is.
                return NumberFormatHelper.getDecimalFormat(NumberFormatHelper.numberFormatType()).format(number)
            } catch (e: Exception) {
                e.printStackTrace()
                return str
            }
        }

        /** Extension form of convertUSFormatToCurrent(str), for `value.convertUSFormatToCurrent()` callers. */
        @JvmName("convertUSFormatToCurrentOf")
        fun String?.convertUSFormatToCurrent(): String? = convertUSFormatToCurrent(this)

        fun addDecimalTextChange(
            text: EditText?,
            maxLength: Int,
            myIsDecimalLimit: String?,
            myResultChange: ((text: String?, number: Double) -> Unit)?
        ) {
            // Attaches the watcher to the EditText here; decimalTextWatcher below only builds one
            // and returns it.
            text?.addTextChangedListener(
                DecimalTextWatcher(text, object : OnEditTextDataChange {
                    override fun onItemChange(text: String?, number: Double) {
                        myResultChange?.invoke(text, number)
                    }
                }, maxLength, myIsDecimalLimit == "1")
            )
        }

        fun numberFormatType() : String {
            // A missing singleton, setting or type reads as null and maps to DEFAULT.
            val myNumberFormatType = DataSingletonHelper.getInstance()?.mobileOtherSetting?.numberFormatType
            val myResult = if (myNumberFormatType == NumberFormatType.ITALY.type) {
                NumberFormatType.ITALY.type
            } else if (myNumberFormatType == NumberFormatType.FRANCE.type) {
                NumberFormatType.FRANCE.type
            } else {
                NumberFormatType.DEFAULT.type
            }
            return myResult
        }

        /**
         * Keeps the first decimal symbol and deletes any later ones. Example for US: "1.2.3" gives
         * "23" after the first ".", then "1.23".
         */
        fun onlyKeepOneDecimalSeperator(priceValue: String?) : String? {
            try {
                if (priceValue.isNullOrBlank()) {
                    return priceValue
                }
                val decimalSeperator = NumberFormatHelper.decimalSeperator(NumberFormatHelper.numberFormatType())
                var numberOfdecimalSeperator = ArrayList<Char>()
                priceValue?.forEach {
                    if (it.toString() == decimalSeperator) {
                        numberOfdecimalSeperator.add(it)
                    }
                }
                if (numberOfdecimalSeperator.size > 1) {
                    var priceAfterFirstDecimalSeperator = priceValue.substringAfter(decimalSeperator)
                    priceAfterFirstDecimalSeperator = Regex.escape(decimalSeperator).toRegex().replace(priceAfterFirstDecimalSeperator, "")
                    val myPriceAfterCheckDecimalSeperator = priceValue.replaceAfter(decimalSeperator, priceAfterFirstDecimalSeperator)
                    return myPriceAfterCheckDecimalSeperator
                } else {
                    return priceValue
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return priceValue
            }
        }

        fun isNumeric(toCheck: String): Boolean {
            // Checks characters only, so an empty string returns true, as does "+-,.".
            val specialChars = "0123456789 .,-+"
            var validate = true
            toCheck.forEach {
                if (specialChars.contains(it).not()) {
                    // return@forEach only ends the current character's lambda. validate stays
                    // false once set, so the result is still correct.
                    validate = false
                    return@forEach
                }
            }
            return validate
        }

        fun decimalTextWatcher(
            text: EditText?,
            maxLength: Int,
            myIsDecimalLimit: String?,
            myResultChange: ((text: String, number: Double) -> Unit)?
        ) : DecimalTextWatcher? {
            // Returns null when text is null; the caller must add the returned watcher to the
            // EditText itself.
            return text?.let { DecimalTextWatcher(
                it, object : OnEditTextDataChange {
                    override fun onItemChange(text: String, number: Double) {
                        myResultChange?.invoke(text, number)
                    }
                }, maxLength, myIsDecimalLimit == "1"
            ) }
        }

        fun isNumber(data: String?) : Boolean {
            return data?.toDoubleOrNull() != null
        }
    }
}
