// Stand-in for Anko (org.jetbrains.anko:anko-commons): not served by the registry; builds styled text.
package org.jetbrains.anko

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned

inline fun buildSpanned(f: SpannableStringBuilder.() -> Unit): Spanned = SpannableStringBuilder().apply(f)

/** Appends the text and sets the span over it. */
fun SpannableStringBuilder.append(text: CharSequence, span: Any) {
    val start = length
    append(text)
    setSpan(span, start, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
}

/** Appends the text and sets every span over it. */
fun SpannableStringBuilder.append(text: CharSequence, vararg spans: Any) {
    val start = length
    append(text)
    spans.forEach { span -> setSpan(span, start, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) }
}
