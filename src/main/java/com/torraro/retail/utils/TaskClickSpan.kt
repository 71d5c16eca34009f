/*
 * Clickable span for a task name in timeline text, drawn without an underline. In ticket mode a
 * click passes a task filter to the callback; otherwise it opens the timeline grouped by task for
 * the shared date indicator.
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

class TaskClickSpan(
    private val isTicketTyle: Boolean,
    private val onTicketFilter: ((TicketFilterType, DataModel, String?) -> Unit)?,
    private val dataModel: DataModel,
    private val reason: Ref.ObjectRef<String>,
    private val context: Context
) : ClickableSpan() {
    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = false
    }

    override fun onClick(widget: View) {
        if (isTicketTyle) {
            // The reason holder is read at click time, so a value set after the span was built is
            // the one sent; a null callback makes the click a no-op.
            onTicketFilter?.invoke(TicketFilterType.TASK, dataModel, reason.element)
        } else {
            MainActivity.showTimelineActivity(
                dataModel,
                TimelineTabFragment.dateIndicator,
                TimelineType.TIMELINE_BY_TASK,
                context,
                false
            )
        }
    }
}
