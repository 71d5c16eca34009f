/*
 * Ticket statuses, each paired with the string code it carries.
 */
package com.torraro.retail.ticket.enum_

enum class TicketStatus(val status: String) {
    OPEN("11"),
    IN_PROGRESS("13"),
    CLOSED("14")
}
