/*
 * A ViewPager that ignores touch paging unless swipeEnabled is set; pages can still be changed
 * from code.
 */
package com.torraro.retail.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class NonSwipeViewPager(context: Context, attrs: AttributeSet?) :
    ViewPager(context, attrs) {

    var swipeEnabled = false

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        // Returning false from both handlers means drags are neither intercepted nor consumed, so
        // child views still receive touches.
        return if (swipeEnabled) super.onTouchEvent(ev) else false
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return if (swipeEnabled) super.onInterceptTouchEvent(ev) else false
    }
}
