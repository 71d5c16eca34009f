/*
 * Clickable span for a user name in timeline text, drawn without an underline. A click acts only
 * when the entry's location flags show no missing location. It then either passes a user filter to
 * the ticket callback or opens that user's activity screen.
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

class UserClickSpan(
    private val dataModel: DataModel,
    private val isTicketTyle: Boolean,
    private val onTicketFilter: ((TicketFilterType, DataModel, String?) -> Unit)?,
    private val userName: String,
    private val context: Context
) : ClickableSpan() {
    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = false
    }

    override fun onClick(widget: View) {
        // Worked cases: a null flag passes; "0" with type null or "0" passes; "0" with type "1",
        // or a flag of "1", ignores the click.
        val locationNotFound = dataModel.location_notfound
        val locationNotFoundType = dataModel.location_notfound_type
        // Missing values count as "location found"
        if (locationNotFound == null ||
            (locationNotFound == "0" && (locationNotFoundType == null || locationNotFoundType == "0"))
        ) {
            if (isTicketTyle) {
                onTicketFilter?.invoke(TicketFilterType.USER, dataModel, userName)
            } else {
                MainActivity.showUserActivity(dataModel, TimelineTabFragment.dateIndicator, context, false)
            }
        }
    }
}
