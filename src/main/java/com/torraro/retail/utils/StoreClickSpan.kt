/*
 * Clickable span for a store name in timeline text, drawn without an underline. On click it either
 * passes a store filter to the ticket callback or opens the store's timeline for the shared date
 * indicator. The address holder is read only at click time, so whatever value it holds then is
 * used.
 */
package com.torraro.retail.utils

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import com.torraro.retail.activities.MainActivity
import com.torraro.retail.enums.TicketFilterType
import com.torraro.retail.fragment.record.TimelineTabFragment
import com.torraro.retail.models.Timeline.DataModel
import com.torraro.retail.models.TimelineType

import kotlin.jvm.internal.Ref

class StoreClickSpan(
    private val dataModel: DataModel,
    private val isTicketTyle: Boolean,
    private val onTicketFilter: ((TicketFilterType, DataModel, String?) -> Unit)?,
    private val address: Ref.ObjectRef<String>,
    private val context: Context
) : ClickableSpan() {
    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = false
    }

    override fun onClick(widget: View) {
        // A missing or non-numeric store location id becomes 0, and 0 makes the click do nothing;
        // for example "12" proceeds while "abc" is ignored.
        val storeId = dataModel.storelocationid?.toIntOrNull() ?: 0
        if (storeId != 0) {
            if (isTicketTyle) {
                val storeAddress = "@" + address.element
                onTicketFilter?.invoke(TicketFilterType.STORE, dataModel, storeAddress)
            } else {
                MainActivity.showTimelineActivity(
                    dataModel,
                    TimelineTabFragment.dateIndicator,
                    TimelineType.TIMELINE_BY_STORE,
                    context,
                    false
                )
            }
        }
    }
}
