package com.torraro.retail.extension

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

/**
 * The visibility helpers accept a null view and then do nothing, so they can follow a
 * findViewById lookup directly.
 */
fun View?.visible() {
    this?.visibility = View.VISIBLE
}

/**
 * Hidden but still taking its space in the layout.
 */
fun View?.invisible() {
    this?.visibility = View.INVISIBLE
}

/**
 * Hidden and taking no space.
 */
fun View?.gone() {
    this?.visibility = View.GONE
}

/**
 * Inflates layoutRes with this group's layout params but does not attach it, as adapters need
 * for item views.
 */
fun ViewGroup.inflate(@LayoutRes layoutRes: Int, attachToRoot: Boolean = false): View =
    LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)
