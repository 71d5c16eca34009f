/*
 * Passes a nullable success flag to the fragment's onUpdateTaskSuccess unchanged.
 */
package com.torraro.retail.fragment.record

internal class TeamTimelineFragmentOnCreate9(
    private val receiver: TeamTimelineFragment,
) : Function1<Boolean?, Unit> {
    override fun invoke(success: Boolean?) {
        receiver.onUpdateTaskSuccess(success)
    }
}
