/*
 * Spinner listener that passes the type string of the selected FilterType to a callback, skipping
 * the first selection event.
 */
package com.torraro.retail.helpers

import android.view.View
import android.widget.AdapterView
import com.torraro.retail.models.performance.FilterType
import kotlin.jvm.internal.Ref

class GroupFilterSpinnerListener(
    private val isInitialize: Ref.BooleanRef,
    private val sources: List<Any?>,
    private val onItemSelected: (String) -> Unit
) :
    AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // After the first event sets the flag, entries are cast to FilterType, and an entry whose
        // type is null fires nothing.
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
