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
