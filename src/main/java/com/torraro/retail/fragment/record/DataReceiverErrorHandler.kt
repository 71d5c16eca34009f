/*
 * Forwards a possibly null string to TimelineFragment.onDataReceiverError, wrapped as a function
 * object.
 */
package com.torraro.retail.fragment.record

internal class DataReceiverErrorHandler(private val receiver: TimelineFragment) :
    Function1<String?, Unit> {
    override fun invoke(p1: String?) {
        receiver.onDataReceiverError(p1)
    }
}
