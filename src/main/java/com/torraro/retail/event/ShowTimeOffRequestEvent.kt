/*
 * Carries the non-null attendance id for the time off request.
 */
package com.torraro.retail.event

class ShowTimeOffRequestEvent(val attendanceId: String)
