// Stand-in for Anko (org.jetbrains.anko:anko-commons): not served by the registry; context helpers.
package org.jetbrains.anko

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.WindowManager

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

/** Runs f now when on the main thread, else posts it there. */
fun Context.runOnUiThread(f: Context.() -> Unit) {
    if (Looper.getMainLooper() === Looper.myLooper()) f() else mainHandler.post { f() }
}

val Context.windowManager: WindowManager
    get() = getSystemService(Context.WINDOW_SERVICE) as WindowManager
