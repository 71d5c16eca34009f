/*
 * No-argument callback that calls refreshAndDismiss on the dialog, using the fromDate value at the
 * moment it runs.
 */
package com.torraro.retail.dialog

import kotlin.jvm.internal.Lambda

internal class RequestTimeOffRefreshAction2(private val dialog: RequestTimeOffDialog) : Lambda<kotlin.Unit>(0), kotlin.jvm.functions.Function0<kotlin.Unit> {
  override operator fun invoke(): kotlin.Unit {
    dialog.refreshAndDismiss(dateText = dialog.fromDate)
  }
}
