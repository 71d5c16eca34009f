/*
 * Forwards a possibly null Pair of unchecked types to TimelineFragment.updateData as a function
 * object.
 */
package com.torraro.retail.fragment.record

import kotlin.Pair

internal class UpdateDataHandler(private val receiver: TimelineFragment) :
    Function1<Pair<*, *>?, Unit> {
    override fun invoke(p1: Pair<*, *>?) {
        receiver.updateData(p1)
    }
}
