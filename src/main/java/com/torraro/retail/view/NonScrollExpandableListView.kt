/*
 * An ExpandableListView that measures itself to the height of all its rows, so it can sit inside a
 * scrolling parent without scrolling itself.
 */
package com.torraro.retail.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ExpandableListView

class NonScrollExpandableListView @JvmOverloads constructor(context : Context, attrs : AttributeSet?) : ExpandableListView(context ,attrs) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The top two bits of a MeasureSpec hold the mode, so the size is shifted to fit.
        val expandSpec = View.MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2,
            View.MeasureSpec.AT_MOST)
        super.onMeasure(widthMeasureSpec, expandSpec)
        layoutParams.height = measuredHeight
    }

}
