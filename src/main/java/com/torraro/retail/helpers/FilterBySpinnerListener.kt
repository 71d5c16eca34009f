/*
 * Spinner listener that maps the selected PerformanceViewSetting's id to a FilterByType and passes
 * it to a callback, ignoring the first selection event.
 */
package com.torraro.retail.helpers

import android.view.View
import android.widget.AdapterView
import com.torraro.retail.models.FilterByType
import com.torraro.retail.models.performance.PerformanceViewSetting
import kotlin.jvm.internal.Ref

class FilterBySpinnerListener(
    private val isInitialize: Ref.BooleanRef,
    private val settingSources: List<Any?>,
    private val onItemSelected: (FilterByType) -> Unit
) :
    AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The first event after attaching only sets the shared flag, so the initial selection
        // fires no callback.
        if (!isInitialize.element) {
            isInitialize.element = true
            return
        }
        // An id that matches none of BY_USER, BY_STORE or BY_TASK fires nothing.
        when ((settingSources[position] as PerformanceViewSetting).id) {
            FilterByType.BY_USER.type -> {
                onItemSelected.invoke(FilterByType.BY_USER)
            }
            FilterByType.BY_STORE.type -> {
                onItemSelected.invoke(FilterByType.BY_STORE)
            }
            FilterByType.BY_TASK.type -> {
                onItemSelected.invoke(FilterByType.BY_TASK)
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
