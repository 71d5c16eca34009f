package com.torraro.retail.fragment.record

/**
 * What a timeline result answers, as TimelineViewModel puts it first in its data pairs and
 * TeamTimelineFragment.updateData reads it: 0 a refresh (page 0), 1 the next page, 2 one item
 * that changed.
 */
typealias GraphQuery = Int
