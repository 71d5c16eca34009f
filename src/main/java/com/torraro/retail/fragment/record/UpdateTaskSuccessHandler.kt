/*
 * Forwards a possibly null Boolean to TimelineFragment.onUpdateTaskSuccess, wrapped as a function
 * object.
 */
package com.torraro.retail.fragment.record

internal class UpdateTaskSuccessHandler(private val receiver: TimelineFragment) :
    Function1<Boolean?, Unit> {
    override fun invoke(p1: Boolean?) {
        receiver.onUpdateTaskSuccess(p1)
    }
}
