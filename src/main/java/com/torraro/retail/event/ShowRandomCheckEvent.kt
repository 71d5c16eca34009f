/*
 * Carries an optional notification history id that defaults to null.
 */
package com.torraro.retail.event

class ShowRandomCheckEvent(val notificationHistoryId: String? = null)
