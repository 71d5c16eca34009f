/*
 * Bottom sheet that shows one store's name and a single line with a visit's date and time range
 * for a calendar cell. After the close button is wired, init picks the actual check-in and
 * check-out times when cellModel has an actualModel, and the planned start and finish times
 * otherwise. Both formats begin with the cell's date from dateFormat, whose pattern is read from
 * the app language on every call.
 */
package com.torraro.retail.calendar.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.torraro.retail.R
import com.torraro.retail.calendar.model.SummaryCellModel
import com.torraro.retail.calendar.model.SummaryStoreModel
import com.torraro.retail.utils.LanguageHelper
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.text.SimpleDateFormat

class VisitedDetailDialog(
    private val cellModel: SummaryCellModel? = null,
    private val store: SummaryStoreModel? = null
) : BottomSheetDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NORMAL, R.style.TPMStaffTheme)
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ) = layoutInflater.inflate(R.layout.dialog_visited_detail, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        events()
        init()
    }

    fun events() {
        requireView().findViewById<FrameLayout>(R.id.fl_close)?.setOnClickListener {
            dismiss()
        }
    }

    fun init() {
        // A null store leaves the label with null text.
        requireView().findViewById<TextView>(R.id.tv_store_name)?.text = store?.storeName

        // The planned branch is also taken when cellModel itself is null, since the safe call then
        // yields null.
        requireView().findViewById<TextView>(R.id.tv_visit_duration)?.text = when (cellModel?.actualModel) {
            null -> plannedDurationFormat()
            else -> checkedInDurationFormat()
        }

    }

    /**
     * Either time alone is enough to add the range, so a start of 09:00 with no finish gives "Mar
     * 5, 09:00 - ", and with neither time set only the date is shown.
     */
    private fun plannedDurationFormat(): String =
        if (cellModel?.planModel?.startTime != null || cellModel?.planModel?.finishTime != null)
            "${dateFormat()}, ${cellModel?.planModel?.startTime ?: ""} - ${cellModel?.planModel?.finishTime ?: ""}"
        else dateFormat()

    /**
     * Same rule as the planned format, applied to check-in and check-out: a missing side prints as
     * an empty string after or before the dash.
     */
    private fun checkedInDurationFormat(): String =
        if (cellModel?.actualModel?.checkinTime != null || cellModel?.actualModel?.checkoutTime != null)
            "${dateFormat()}, ${cellModel?.actualModel?.checkinTime ?: ""} - ${cellModel?.actualModel?.checkoutTime ?: ""}"
        else dateFormat()

    /**
     * Returns an empty string when cellModel or its date is null, so the duration line can begin
     * with ", " if a time is present.
     */
    fun dateFormat(): String =
        cellModel?.date?.let { SimpleDateFormat(DATE_FORMAT_SUPPORT_JA()).format(it.time) } ?: ""

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        // Date pattern depends on the current app language
        fun DATE_FORMAT_SUPPORT_JA(): String =
            if (LanguageHelper.isJapanese()) "M\u6708d\u65e5" else "MMM d"
    }
}
