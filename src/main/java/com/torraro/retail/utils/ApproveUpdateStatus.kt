package com.torraro.retail.utils

import com.torraro.retail.models.Timeline.ApproveRejectButton

/**
 * Click action of the approve/reject buttons (KotlinHelper.approveRejectButtons): the tapped
 * button is handed to updateStatusEvent.
 */
internal class ApproveUpdateStatus(private val updateStatusEvent: (ApproveRejectButton) -> Unit) : (ApproveRejectButton) -> Unit {
    override fun invoke(button: ApproveRejectButton) {
        updateStatusEvent(button)
    }
}
