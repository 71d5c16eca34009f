package com.torraro.retail.fragment.record

import com.torraro.retail.masan.questions.timelines.models.POStatusModel

/**
 * One action the team timeline offers as a button for the selected items
 * (TimelineViewModel.buttonStatusList, handled by TeamTimelineFragment.onButtonStatusUpdate). It
 * has the same shape as a PO status: an id and a name.
 */
typealias ActionAvailableResponse = POStatusModel
