/*
 * Maps pending time off to "1" and archived time off to "2".
 */
package com.torraro.retail.enums

enum class TimeOffType(var type: String) {
    Pending("1"),
    Archived("2")
}
