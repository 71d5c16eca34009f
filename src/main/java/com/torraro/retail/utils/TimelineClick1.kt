package com.torraro.retail.utils

/**
 * Span on the user name in a timeline title (KotlinHelper.getTimelineTitle): UserClickSpan.
 */
typealias TimelineClick1 = UserClickSpan
