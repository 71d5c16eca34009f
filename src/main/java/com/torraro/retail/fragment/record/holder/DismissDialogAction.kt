/*
 * Dialog callback with an empty body, so invoking it leaves the dialog as it is.
 */
package com.torraro.retail.fragment.record.holder

import android.app.Dialog

internal class DismissDialogAction : ( Dialog ) -> Unit {

    override fun invoke( dialog: Dialog ) {
    }
}
