package com.torraro.retail.interfaces

/*
 use to smooth scroll at the position
 */
interface IScrollTo {
    /**
     * The target is a String key, not a list position like ScrollToChart.
     */
    fun scrollTo(target: String)
}
