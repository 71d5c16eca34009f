/*
 * Maps the four leave granularities to the string codes "0" through "3".
 */
package com.torraro.retail.enums

enum class LeaveType(var type: String) {
    FULL_DAY("0"),
    HALF_DAY("1"),
    BY_HOURS("2"),
    DAY_OF_WEEK("3")
}
