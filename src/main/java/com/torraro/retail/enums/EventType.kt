/*
 * Maps leave, visit planning and meeting requests to the codes "0", "1" and "2".
 */
package com.torraro.retail.enums

enum class EventType(val type: String) {
    LEAVE_REQUEST("0"),
    VISIT_PLANNING("1"),
    MEETING_REQUEST("2")
}
