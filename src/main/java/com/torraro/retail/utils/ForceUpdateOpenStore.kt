package com.torraro.retail.utils

import android.app.Dialog
import android.content.Context

/** Force-update dialog action that opens the Play Store. */
internal class ForceUpdateOpenStore(private val context: Context) : (Dialog) -> Unit {
    /**
     * The dialog is left open; only the store is opened.
     */
    override fun invoke(dismissDialog: Dialog) {
        KotlinHelper.gotoPlayStore(context)
    }
}
