package com.torraro.retail.utils

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import com.torraro.retail.enums.TicketFilterType
import com.torraro.retail.models.Timeline.DataModel

import kotlin.jvm.internal.Ref

/**
 * Span on the "@store" part of a timeline title (KotlinHelper.getTimelineTitle). It behaves as
 * StoreClickSpan over the address shown in the title; the title passes the address as text, so
 * it is wrapped into the Ref that StoreClickSpan reads (a null address becomes "").
 */
class TitleAddressClickSpan(
    dataModel: DataModel,
    isTicketType: Boolean,
    onTicketFilter: ((TicketFilterType, DataModel, String?) -> Unit)?,
    address: String?,
    context: Context
) : ClickableSpan() {

    private val span = StoreClickSpan(
        dataModel,
        isTicketType,
        onTicketFilter,
        Ref.ObjectRef<String>().apply { element = address ?: "" },
        context
    )

    override fun updateDrawState(ds: TextPaint) = span.updateDrawState(ds)

    override fun onClick(widget: View) = span.onClick(widget)
}
