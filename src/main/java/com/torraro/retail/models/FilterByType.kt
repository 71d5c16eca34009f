/*
 * Pairs each filter-by choice with the string code it carries.
 */
package com.torraro.retail.models

enum class FilterByType(val type: String) {
    BY_USER("1"),
    BY_STORE("2"),
    BY_TASK("3")


}
