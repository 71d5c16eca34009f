/*
 * Shows a one-button alert on the stored context. If the message is null or blank, the alert uses
 * the default order error string, read from the passed context.
 */
package com.torraro.retail.masan.questions.sellThroughQuestion

import android.content.Context

import com.torraro.retail.R
import com.torraro.retail.utils.DialogUtils

internal class ShowErrorAction(private val context: Context, private val messages: String?) : Function1<Context, Unit> {
    override fun invoke(it: Context) {
        DialogUtils.showAlertDialogOneButton(context,
                if (messages.isNullOrBlank()) it.resources.getString(R.string.order_error_message) else messages, null, false)
    }
}
