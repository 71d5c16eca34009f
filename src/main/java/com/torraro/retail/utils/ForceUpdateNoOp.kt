package com.torraro.retail.utils

import android.app.Dialog

/** Force-update dialog action that does nothing. */
internal object ForceUpdateNoOp : (Dialog) -> Unit {
    /**
     * Ignores dismissDialog, so the dialog stays as it is.
     */
    override fun invoke(dismissDialog: Dialog) {}
}
