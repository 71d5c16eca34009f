/*
 * Carries the non-null id of the task to scroll to.
 */
package com.torraro.retail.event

class ScrollToTicketEvent(val taskId: String)
