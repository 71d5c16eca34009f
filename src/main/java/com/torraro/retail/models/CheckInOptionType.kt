package com.torraro.retail.models

/**
 * Check-in option kinds as sent in CheckInOptionModel.type ("1", "2", "3"). The adapter uses type
 * as its view type and compares type.toString() with the option's type string. Option type 2
 * carries the answer list (filtered by corporate), so it is the drop-down.
 */
enum class CheckInOptionType(val type: Int) {
    FREE_TEXT(1),
    DROP_DOWN(2),
    LONG_TEXT(3)
}
