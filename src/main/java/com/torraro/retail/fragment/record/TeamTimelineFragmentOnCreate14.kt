/*
 * Relays an error message string to the fragment's onDataReceiverError.
 */
package com.torraro.retail.fragment.record

internal class TeamTimelineFragmentOnCreate14(
    private val receiver: TeamTimelineFragment,
) : Function1<String, Unit> {
    override fun invoke(message: String) {
        receiver.onDataReceiverError(message)
    }
}
