package com.torraro.retail.models

import java.util.Calendar

/**
 * A date range picked by a duration filter: start and end are the first and last moments of the
 * range as built by PerformanceHelper.getFilterDuration.
 */
data class DurationModel(
    val start: Calendar,
    val end: Calendar
)
