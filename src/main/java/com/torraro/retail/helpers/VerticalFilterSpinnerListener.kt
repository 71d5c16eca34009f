/*
 * Spinner listener that sends the type string of the selected FilterType to a callback once the
 * initial selection event has been skipped.
 */
package com.torraro.retail.helpers

import android.view.View
import android.widget.AdapterView
import com.torraro.retail.models.performance.FilterType
import kotlin.jvm.internal.Ref

class VerticalFilterSpinnerListener(
    private val isInitialize: Ref.BooleanRef,
    private val sources: List<Any?>,
    private val onItemSelected: (String) -> Unit
) :
    AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The first call only sets the shared flag; later entries are cast to FilterType, and a
        // null type fires nothing.
        if (!isInitialize.element) {
            isInitialize.element = true
            return
        }
        (sources[position] as FilterType).type?.let {
            onItemSelected.invoke(
                it
            )
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
