/*
 * Maps three check-in states to the string codes "0", "1" and "2".
 */
package com.torraro.retail.enums

enum class CheckInStatus(val type: String) {
    CHECKING_IN("0"),
    CHECKED_OUT("1"),
    PLANNED("2")
}
