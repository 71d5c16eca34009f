package com.torraro.retail.utils

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import com.torraro.retail.enums.TicketFilterType
import com.torraro.retail.models.Timeline.DataModel

import kotlin.jvm.internal.Ref

/**
 * Span on the task (reason) part of a timeline title (KotlinHelper.getTimelineTitle). It behaves
 * as TaskClickSpan over the reason shown in the title; the title passes the reason as text, so it
 * is wrapped into the Ref that TaskClickSpan reads.
 */
class TitleReasonClickSpan(
    isTicketType: Boolean,
    onTicketFilter: ((TicketFilterType, DataModel, String?) -> Unit)?,
    dataModel: DataModel,
    reason: String,
    context: Context
) : ClickableSpan() {

    private val span = TaskClickSpan(
        isTicketType,
        onTicketFilter,
        dataModel,
        Ref.ObjectRef<String>().apply { element = reason },
        context
    )

    override fun updateDrawState(ds: TextPaint) = span.updateDrawState(ds)

    override fun onClick(widget: View) = span.onClick(widget)
}
