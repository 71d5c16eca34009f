package com.torraro.retail.utils

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

/** Forwards a click on the report text span to reportToClick. */
class ReportClickSpan(private val reportToClick: (() -> Unit)?) : ClickableSpan() {
    /**
     * Calls super first to keep the link colour, then drops the underline.
     */
    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = false
    }

    override fun onClick(widget: View) {
        reportToClick?.invoke()
    }
}
