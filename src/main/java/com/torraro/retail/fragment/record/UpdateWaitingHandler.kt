/*
 * Forwards a possibly null Boolean to TimelineFragment.updateWaiting, wrapped as a function
 * object.
 */
package com.torraro.retail.fragment.record

internal class UpdateWaitingHandler(private val receiver: TimelineFragment) :
    Function1<Boolean?, Unit> {
    override fun invoke(p1: Boolean?) {
        receiver.updateWaiting(p1)
    }
}
