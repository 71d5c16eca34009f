package com.torraro.retail.utils

import android.content.Context

/**
 * Confirm action of the forced-update dialog (KotlinHelper.showForceUpdateApp): opens the app's
 * Play Store page, as ForceUpdateOpenStore does. The dialog hands its listeners an Any?-typed
 * argument that may be null, which ForceUpdateOpenStore's (Dialog) -> Unit cannot take, so the
 * store is opened directly. The update stays forced: every later request answered with
 * error_code 1003 shows the dialog again.
 */
internal class ForceUpdateConfirm(private val context: Context) : (Any?) -> Unit {
    override fun invoke(dialog: Any?) {
        KotlinHelper.gotoPlayStore(context)
    }
}
