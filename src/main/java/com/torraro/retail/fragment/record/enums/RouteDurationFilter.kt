/*
 * Each route duration filter carries a fixed string code in type.
 */
package com.torraro.retail.fragment.record.enums

enum class RouteDurationFilter(val type: String) {
    LAST_24_HOURS("15"),
    LAST_7_DAYS("5"),
    LAST_30_DAYS("6")
}
