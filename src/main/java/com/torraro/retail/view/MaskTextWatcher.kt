/*
 * Reformats an EditText's text against a mask on every edit and reports the formatted string and
 * its numeric value to a listener. setMask must run before the watcher sees any text, because the
 * mask and the EditText are late-initialised. Typing the decimal separator narrows the working
 * mask to the tail of the default mask, and it returns to the default once the separator is gone
 * or the field is cleared. The selfChange flag stops the watcher's own replacement from formatting
 * again.
 */
package com.torraro.retail.view

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.torraro.retail.extension.isPlaceHolder
import com.torraro.retail.utils.AppUtils

class MaskTextWatcher : TextWatcher {
    private lateinit var defaultMast: String
    private lateinit var mask: String
    private lateinit var editText: EditText
    internal var allowDecimal = 0
    /**
     * Lazy, so it uses the allowDecimal value present on first access; e.g. 2 gives ".##".
     */
    private val decimalTail by lazy {
        if (allowDecimal > 0) {
            sp + (1..allowDecimal).joinToString("") { "#" }
        } else ""
    }
    private var listening: OnEditTextDataChange? = null
    private var selfChange = false
    fun setMask(
        mask: String,
        allowDecimal: Int,
        editText: EditText,
        listening: OnEditTextDataChange
    ) {
        this.defaultMast = mask
        this.mask = mask
        this.allowDecimal = allowDecimal
        this.editText = editText
        this.listening = listening

    }

    fun format(s: Editable?) {
        s ?: run {
            mask = defaultMast
            return
        }
        if (s.length == 0) {
            mask = defaultMast
            return
        }

        val filters = s.filters
        // Editable.replace applies input filters, so they are lifted during the rewrite and
        // restored afterwards.
        s.filters = arrayOf()
        val text = StringBuilder()
        val textChars = s.toMutableList()
        val fullMask = mask
        for (i in 0 until fullMask.length) {
            val maskChar = fullMask[i]
            // The separator in the input is handled as a placeholder match even where the mask has
            // a literal.
            val placeHolder = if (textChars.isNotEmpty()) maskChar.isPlaceHolder().or(textChars.first() == sp) else break
            if (placeHolder) {
                var textChar: Char = textChars.first()
                if (!textChar.isLetterOrDigit()) { // char группировки
                    val it = textChars.iterator()
                    while (it.hasNext()) {
                        textChar = it.next()
                        if (textChar.isLetterOrDigit()) {
                            break
                        } else if (textChar == sp && i > 0) {
                            // Keeps the last i integer positions plus the decimal tail; e.g. a
                            // 10-char mask, i = 2 and tail ".##" keeps the last 5 chars. The loop
                            // still uses fullMask for this pass.
                            mask = defaultMast.substring(defaultMast.length - i - decimalTail.length,
                                defaultMast.length)
                            break // обрезаем
                        } else it.remove() // удаляем " " и ,
                    }
                }

                if (textChars.isNotEmpty()) {
                    text.append(textChar)
                    textChars.removeAt(0)
                }
            } else {
                text.append(maskChar)
                // A literal mask char is consumed only if the user typed it; otherwise it is
                // inserted.
                if (maskChar == textChars.first()) textChars.removeAt(0)
            }
        }

        val sLen = s.length
        val tLen = text.length
        s.replace(0, sLen, text, 0, tLen)
        // The cursor is moved only when formatting made the text shorter.
        if (tLen < sLen) {
            val pos = findCursorPosition(s, editText.selectionStart)
            editText.setSelection(pos)
        }
        s.filters = filters
        if (!s.contains(sp)) mask = defaultMast
    }

    override fun afterTextChanged(arg0: Editable?) {
        if (selfChange) return
        selfChange = true
        format(arg0)
        // The listener gets the text and its parsed value, or null and 0.0 when the field is
        // empty.
        listening.takeIf { it != null }?.also { li ->
            arg0.takeIf { it != null  && !it.isEmpty() }?.also { editable ->
                li.onItemChange(editable.toString(),AppUtils.convertStringToDouble(editable.toString()))
            } ?: li.onItemChange(null, 0.0)
        }
        selfChange = false
    }

    companion object {
        private const val TAG = "MANDB"
        internal const val sp: Char = '.'
        private const val gp: Char = ','
    }

    private fun findCursorPosition(
        s: Editable?,
        fromPos: Int
    ): Int {
        s ?: return fromPos
        if (s.isEmpty()) return fromPos

        val sLen = s.length // новая длина текcта
        val mLen = mask.length
        var curPos = fromPos // старая позиция курсора, сдвинутая вправо
        // Moves past literal mask chars from the old cursor, then one more, clamped to the text
        // length; e.g. fromPos 3 with a literal at 3 and a placeholder at 4 gives 5.
        for (i in fromPos until mLen) {
            if (mask[i].isPlaceHolder()) break
            curPos++
        }
        curPos++
        if(curPos > sLen) curPos = sLen
        return curPos
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }
}
