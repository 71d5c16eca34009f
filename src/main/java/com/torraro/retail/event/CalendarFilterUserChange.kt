/*
 * Carries the selected users as a star-projected list, so any element type fits.
 */
package com.torraro.retail.event

class CalendarFilterUserChange(val selectedUser:List<*>)
