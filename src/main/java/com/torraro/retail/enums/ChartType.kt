/*
 * Pairs each of four chart kinds with a lowercase string identifier.
 */
package com.torraro.retail.enums

enum class ChartType(val type: String) {
    LINE("line"),
    PIE("pie"),
    BAR("bar"),
    STACK_BAR("stack_bar")
}
