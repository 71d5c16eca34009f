/*
 * Pairs each duration option with an Int value of 1, 3 or 6.
 */
package com.torraro.retail.enums

enum class DurationFilter(val type: Int) {
    ONE_MONTH(1),
    THREE_MONTH(3),
    SIX_MONTH(6)
}
