package com.torraro.retail.extension

import android.os.SystemClock
import android.view.View

fun View.setOnclickSingle(
    debounceTime: Long = 600,
    action: () -> Unit
) {
    this.setOnClickListener(object : View.OnClickListener {
        private var lastClickTime: Long = 0

        override fun onClick(v: View) {
            // Clicks within debounceTime of the last handled click are ignored.
            if (SystemClock.elapsedRealtime() - lastClickTime < debounceTime) return
            else action()

            // Stamped after action returns, so a slow action extends the ignored window.
            lastClickTime = SystemClock.elapsedRealtime()
        }
    })
}
fun List<Any?>.replace(newValue: Any?, block: (Any?) -> Boolean): List<Any?> {
    return this.map {
        when {
            block(it) -> newValue
            else -> it
        }
    }
}

/**
 * replace(source, newValue) { match } is source with every item that matches swapped for
 * newValue, keeping the element type of the list.
 */
@JvmName("replaceIn")
fun <T> replace(source: List<T>, newValue: T, block: (T) -> Boolean): List<T> {
    return source.map {
        when {
            block(it) -> newValue
            else -> it
        }
    }
}
