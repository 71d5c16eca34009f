/*
 * When the bottom-sheet filter is applied, it sets the title from the filter string, fetches again
 * from index 0, then refreshes the filter background.
 */
package com.torraro.retail.fragment.record

import com.torraro.retail.masan.questions.timelines.BottomSheetFilterStatus

class FilterApplyListener(private val fragment: TimelineFragment) : BottomSheetFilterStatus.OnApplyListener {
    override fun onApply(dateFilter: String) {
        fragment.viewModel.updateTitle(dateFilter)
        fragment.beginFetchDataFromRemote(0)
        fragment.updateFilterBackground()
    }
}
