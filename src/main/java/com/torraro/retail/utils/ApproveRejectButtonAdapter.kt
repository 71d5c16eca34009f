package com.torraro.retail.utils

import com.torraro.retail.models.Timeline.ApproveRejectButton

/** Forwards an approve/reject button event to updateStatusEvent. */
internal class ApproveRejectButtonAdapter(private val updateStatusEvent: (ApproveRejectButton) -> Unit) :
    (ApproveRejectButton) -> Unit {
    /**
     * Being a function type, instances go wherever a callback lambda is accepted.
     */
    override fun invoke(it: ApproveRejectButton) = updateStatusEvent(it)
}
