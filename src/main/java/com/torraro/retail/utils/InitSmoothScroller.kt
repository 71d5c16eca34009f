package com.torraro.retail.utils

/**
 * Scroller used by KotlinHelper.smoothScrollToPositionWithOffset: the target item ends aligned to
 * the top (TopSnapSmoothScroller).
 */
typealias InitSmoothScroller = TopSnapSmoothScroller
