/*
 * Ticket types, each paired with the string code it carries.
 */
package com.torraro.retail.ticket.enum_

enum class TicketType(val type: String) {
    ACTION_REQUIRED("1"),
    MY_REQUEST("2")
}
