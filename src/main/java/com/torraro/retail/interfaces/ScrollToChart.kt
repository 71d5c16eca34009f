/*
 * Callback asking its receiver to scroll to the chart at an integer position.
 */
package com.torraro.retail.interfaces

interface ScrollToChart {
    fun scrollToChart(pos:Int)
}
