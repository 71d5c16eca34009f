/*
 * Lists the two schedule input modes, each paired with a string code.
 */
package com.torraro.retail.calendar.enums

enum class ScheduleInputType(val type: String) {
    CLICK_TO_INPUT("1"),
    INPUT_WITH_START_END_TIME("2")
}
