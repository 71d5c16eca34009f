/*
 * No-argument callback that calls refreshAndDismiss on the dialog with its fromDate, read when
 * invoked rather than when created.
 */
package com.torraro.retail.dialog

import kotlin.jvm.internal.Lambda

internal class RequestTimeOffRefreshAction1(private val dialog: RequestTimeOffDialog) : Lambda<kotlin.Unit>(0), kotlin.jvm.functions.Function0<kotlin.Unit> {
  override operator fun invoke(): kotlin.Unit {
    dialog.refreshAndDismiss(dateText = dialog.fromDate)
  }
}
