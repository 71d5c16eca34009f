/*
 * Forwards a possibly null Bundle to TimelineFragment.navigation, wrapped as a function object.
 */
package com.torraro.retail.fragment.record

import android.os.Bundle

internal class NavigationHandler(private val receiver: TimelineFragment) :
    Function1<Bundle?, Unit> {
    override fun invoke(p1: Bundle?) {
        receiver.navigation(p1)
    }
}
