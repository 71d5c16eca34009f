package com.torraro.retail.event

/**
 * Asks the timeline screens to reload (at once when resumed, otherwise on resume). No fields.
 */
class RefreshTimelineEvent
