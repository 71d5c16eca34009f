/*
 * Forwards spinner picks to itemClick, with row 0 reported as null.
 */
package com.torraro.retail.fragment.question.yesNoQuestion

import android.view.View
import android.widget.AdapterView

class CorporateBrandSpinnerListener(
    private val itemClick: (Any?) -> Unit,
    private val sources: ArrayList<Any?>
) : AdapterView.OnItemSelectedListener {
    override fun onNothingSelected(parent: AdapterView<*>?) {

    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Other positions index sources directly, so sources must match the spinner rows one to
        // one.
        if (position == 0) itemClick.invoke(null)
        else itemClick.invoke(sources[position])
    }
}
