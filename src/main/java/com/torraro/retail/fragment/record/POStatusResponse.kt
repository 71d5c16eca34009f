package com.torraro.retail.fragment.record

import com.torraro.retail.masan.questions.timelines.models.POStatusModel

/**
 * One PO status of the team timeline's status filter (TimelineViewModel.poStatusModels, handled by
 * TeamTimelineFragment.onPOStatusUpdate).
 */
typealias POStatusResponse = POStatusModel
