/*
 * Spinner listener for the duration filter: it identifies the picked entry by whether its text
 * contains a localized label, then reports the matching FilterDurationType with its range from
 * PerformanceHelper.getFilterDuration, or with null for the custom option.
 */
package com.torraro.retail.helpers

import android.content.Context
import android.view.View
import android.widget.AdapterView
import com.torraro.retail.R
import com.torraro.retail.models.DurationModel
import com.torraro.retail.models.FilterDurationType
import kotlin.jvm.internal.Ref

/**
 * currentSelected is turned into an index by PerformanceHelper.getFitlerTypeIndex so it can be
 * compared with the new position.
 */
class FilterDurationSpinnerListener(
    private val isInitialize: Ref.BooleanRef,
    private val currentSelected: String,
    private val sources: List<Any?>,
    private val context: Context,
    private val onItemSelected: (FilterDurationType, DurationModel?) -> Unit
) : AdapterView.OnItemSelectedListener {
    /**
     * Labels are tested in the order last 7 days, this month, last month, set on your own, and the
     * first contained label wins; entries are cast to CharSequence, and an entry matching no label
     * fires no callback.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The first selection event is swallowed and only sets the shared flag.
        if (!isInitialize.element) {
            isInitialize.element = true
            return
        }
        // Re-selecting the current entry is ignored unless it is the custom range option
        if (PerformanceHelper.getFitlerTypeIndex(currentSelected, sources,context) == position
            && !(sources[position] as CharSequence).contains(
                context.resources.getString(R.string.set_on_your_own)
            )
        ) {
            // Only a non-custom re-selection stops here; choosing the custom entry again fires
            // CUSTOMIZE again with a null duration.
            return
        } else if ((sources[position] as CharSequence).contains(
                context.resources.getString(
                    R.string.last_7_days
                )
            )
        ) onItemSelected.invoke(
            FilterDurationType.LAST_7_DAYS, PerformanceHelper.getFilterDuration(
                FilterDurationType.LAST_7_DAYS
            )
        )
        else if ((sources[position] as CharSequence).contains(
                context.resources.getString(
                    R.string.this_month
                )
            )
        ) onItemSelected.invoke(
            FilterDurationType.THIS_MONTH, PerformanceHelper.getFilterDuration(
                FilterDurationType.THIS_MONTH
            )
        )
        else if ((sources[position] as CharSequence).contains(
                context.resources.getString(
                    R.string.last_month
                )
            )
        ) onItemSelected.invoke(
            FilterDurationType.LAST_MONTH, PerformanceHelper.getFilterDuration(
                FilterDurationType.LAST_MONTH
            )
        )
        else if ((sources[position] as CharSequence).contains(
                context.resources.getString(
                    R.string.set_on_your_own
                )
            )
        ) onItemSelected.invoke(FilterDurationType.CUSTOMIZE, null)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
