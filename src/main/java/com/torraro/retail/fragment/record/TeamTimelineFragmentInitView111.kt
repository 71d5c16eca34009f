/*
 * Applies a date filter chosen in the status bottom sheet: it retitles the view model, refetches
 * from page 0, then refreshes the filter background.
 */
package com.torraro.retail.fragment.record

import com.torraro.retail.masan.questions.timelines.BottomSheetFilterStatus

internal class TeamTimelineFragmentInitView111(
    private val owner: TeamTimelineFragment,
) : BottomSheetFilterStatus.OnApplyListener {
    override fun onApply(date_filter: String) {
        owner.viewModel.updateTitle(date_filter)
        owner.beginFetchDataFromRemote(0)
        owner.updateFilterBackground()
    }
}
