/*
 * Spinner listener that passes the chosen CorporateModel to a callback and, when a TextView is
 * given, shows that model's name in it, after skipping the first selection event.
 */
package com.torraro.retail.helpers

import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import com.torraro.retail.models.login.CorporateModel
import kotlin.jvm.internal.Ref

class CorporateSpinnerListener(
    private val isInitialize: Ref.BooleanRef,
    private val onItemSelected: (CorporateModel) -> Unit,
    private val corporates: List<CorporateModel>, private val tv: TextView?
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The first event only flips the shared flag; later events act.
        if (!isInitialize.element) {
            isInitialize.element = true
            return
        }
        onItemSelected.invoke(corporates[position])
        tv?.text = (corporates[position] as CorporateModel).name
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
