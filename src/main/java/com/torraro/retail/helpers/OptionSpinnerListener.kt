/*
 * Spinner listener that hands the PerformanceSelectType at the chosen position, which may be null,
 * straight to a callback.
 */
package com.torraro.retail.helpers

import android.view.View
import android.widget.AdapterView
import com.torraro.retail.models.PerformanceSelectType
import kotlin.jvm.internal.Ref

class OptionSpinnerListener(
    private val isInitialize: Ref.BooleanRef,
    private val onItemSelected: (PerformanceSelectType?) -> Unit,
    private val sources: List<PerformanceSelectType?>
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The first selection event is consumed to set the shared flag and fires no callback.
        if (!isInitialize.element) {
            isInitialize.element = true
            return
        }
        onItemSelected.invoke(sources[position])
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
