/*
 * Hands a nullable Bundle straight to the fragment's navigation method, null included.
 */
package com.torraro.retail.fragment.record

import android.os.Bundle

internal class TeamTimelineFragmentOnCreate4(
    private val receiver: TeamTimelineFragment,
) : Function1<Bundle?, Unit> {
    override fun invoke(bundle: Bundle?) {
        receiver.navigation(bundle)
    }
}
