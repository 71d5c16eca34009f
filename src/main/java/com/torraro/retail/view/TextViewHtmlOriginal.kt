/*
 * Always renders the given text as HTML, with no detection step, using compact mode on Android N
 * and later and the older parser before that; a null argument is parsed as the text "null", since
 * Kotlin's toString on null returns that string.
 */
package com.torraro.retail.view

import android.content.Context
import android.os.Build
import android.text.Html
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

class TextViewHtmlOriginal @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    override fun setText(sequence: CharSequence?, bufferType: BufferType?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            super.setText(
                Html.fromHtml(
                    sequence.toString(),
                    Html.FROM_HTML_MODE_COMPACT
                ), bufferType
            )
        else
            super.setText(Html.fromHtml(sequence.toString()), bufferType)
    }
}
