/*
 * Adds View and SearchView helpers: a click listener that drops repeated taps, a search listener
 * that waits for typing to pause, and a recursive enable toggle for a view and all its
 * descendants.
 */
package com.torraro.retail.view

import android.os.SystemClock
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.SearchView

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

fun View.setOnSingleClickListener(debounceTime: Long = 600L, action: () -> Unit) {
    this.setOnClickListener(object : View.OnClickListener {
        private var lastClickTime: Long = 0

        override fun onClick(v: View) {
            // lastClickTime is updated only when the action runs, so any tap within debounceTime
            // of the last accepted tap is dropped.
            if (SystemClock.elapsedRealtime() - lastClickTime < debounceTime) return
            else action()
            lastClickTime = SystemClock.elapsedRealtime()
        }
    })
}

fun SearchView.setOnTextChangeListener(action: (String) -> Unit) {
    // Query changes are delivered only after 300 ms without a new one, and on the main thread.
    RxSearch.fromSearchView(this)
        .debounce(300, TimeUnit.MILLISECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe {
            action(it)
        }
}

fun View.setAllEnabled(enabled: Boolean) {
    isEnabled = enabled
    if (this is ViewGroup) {
        for (i in 0..childCount.minus(1)) {
            getChildAt(i).setAllEnabled(enabled)
        }
    }
}
