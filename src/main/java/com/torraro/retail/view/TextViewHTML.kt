/*
 * Shows text as HTML only when it looks like markup, and otherwise shows it unchanged. setText
 * turns each "<=" into a quoted entity form, checks the result with isHtml, and parses it with
 * Html.fromHtml. Before Android N, span colour styles are first rewritten as font tags for the
 * older parser.
 */
package com.torraro.retail.view

import android.content.Context
import android.os.Build
import android.text.Html
import android.text.TextUtils
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import java.util.regex.Pattern

open class TextViewHTML : AppCompatTextView {

    companion object {
        /**
         * Matches an opening tag with optional attributes whose values are double-quoted,
         * single-quoted or bare; tagSelfClosing below is the same pattern ending in "/>".
         */
        private val tagStart = "\\<\\w+((\\s+\\w+(\\s*\\=\\s*(?:\".*?\"|'.*?'|[^'\"\\>\\s]+))?)+\\s*|\\s*)\\>"
        private val tagEnd = "\\</\\w+\\>"
        private val tagSelfClosing = "\\<\\w+((\\s+\\w+(\\s*\\=\\s*(?:\".*?\"|'.*?'|[^'\"\\>\\s]+))?)+\\s*|\\s*)/\\>"
        private val htmlEntity = "&[a-zA-Z][a-zA-Z0-9]+;"
        /**
         * DOTALL lets a start and end tag match across line breaks. One tag pair, self-closing tag
         * or entity is enough: "a &amp; b" counts as HTML, "a < b" does not.
         */
        private val htmlPattern = Pattern.compile(
            "($tagStart.*$tagEnd)|($tagSelfClosing)|($htmlEntity)",
            Pattern.DOTALL
        )

        /**
         * Empty input is never HTML; find accepts a match anywhere in the string, so one tag pair
         * inside plain text is enough.
         */
        fun isHtml(s: String): Boolean {
            if (TextUtils.isEmpty(s)) {
                return false
            }
            val matcher = htmlPattern.matcher(s)
            return matcher.find()
        }
    }

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr) {
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        // A null argument leaves the current text in place instead of clearing it.
        if (text == null) return
        var mText: CharSequence = ""
        // Only the HTML branch displays this rewritten string; plain text is shown from the
        // original argument.
        val source = text.toString().replace("<=", "\"&#60;&#61;\"")

        // Empty input falls through and sets the empty string.
        if (!TextUtils.isEmpty(source)) {
            if (isHtml(source)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    mText = Html.fromHtml(
                        source,
                        Html.FROM_HTML_MODE_COMPACT
                    )
                } else {
                    // For example, <span style="color:#f00;">x</span> becomes <font
                    // color='#f00'>x</font>; the second replace affects every ;" in the text, not
                    // just those in styles.
                    mText = Html.fromHtml(
                        source
                            .replace("span style=\"color:", "font color='")
                            .replace(";\"", "'")
                            .replace("</span>", "</font>")
                    )
                }
            } else {
                mText = text
            }
        }

        super.setText(mText, type)
    }
}
