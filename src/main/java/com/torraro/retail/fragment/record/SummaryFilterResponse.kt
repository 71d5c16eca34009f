package com.torraro.retail.fragment.record

import com.torraro.retail.models.AssigneeResponse

/**
 * One entry of the team timeline's assignee filter (TimelineViewModel.assignees, handled by
 * TeamTimelineFragment.updateAssigneeFilter).
 */
typealias SummaryFilterResponse = AssigneeResponse
