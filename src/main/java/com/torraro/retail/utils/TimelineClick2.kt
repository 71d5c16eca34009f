package com.torraro.retail.utils

/**
 * Span on the requestee ("report to") in a timeline title (KotlinHelper.getTimelineTitle):
 * ReportClickSpan.
 */
typealias TimelineClick2 = ReportClickSpan
