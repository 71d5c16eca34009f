/*
 * Carries a nullable Calendar date, so the event may be sent without one.
 */
package com.torraro.retail.event

import java.util.Calendar

class NewPlanningUpdateEvent(val date:Calendar?)
