package com.torraro.retail.extension

import android.content.Context
import android.content.res.Resources
import android.graphics.Point
import android.os.Build
import android.util.TypedValue
import android.view.WindowManager
import kotlin.math.roundToInt

/**
 * This many dp in whole pixels on the device's display, e.g. 40.getDp() is 105 at density 2.625.
 */
fun Int.getDp(): Int = (this * Resources.getSystem().displayMetrics.density).roundToInt()

/**
 * getDp(value) is value.getDp(), for callers outside an Int receiver.
 */
@JvmName("dpToPixel")
fun getDp(value: Int): Int = value.getDp()

/**
 * This many sp in pixels (follows the user's font scale), for Paint.textSize and the like.
 */
val Float.sp: Float
    get() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, this, Resources.getSystem().displayMetrics)

/**
 * Full size of the display in pixels, system bars included.
 */
fun Context.getRealScreenSize(): Point {
    val size = Point()
    val windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        val bounds = windowManager.maximumWindowMetrics.bounds
        size.set(bounds.width(), bounds.height())
    } else {
        @Suppress("DEPRECATION")
        windowManager.defaultDisplay.getRealSize(size)
    }
    return size
}
