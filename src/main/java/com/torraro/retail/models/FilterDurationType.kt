/*
 * Pairs duration choices with string codes; type is mutable and shared app-wide.
 */
package com.torraro.retail.models

enum class FilterDurationType(var type: String) {

    TODAY("1"),
    LAST_7_DAYS("5"),
    THIS_MONTH("3"),
    LAST_MONTH("13"),
    CUSTOMIZE("8"),
    NEXT_MONTH("15");



}
