package com.torraro.retail.dialog

import kotlin.jvm.internal.Lambda

internal class RequestTimeOffGuestSelection(private val dialog: RequestTimeOffDialog) : Lambda<kotlin.Unit>(1), kotlin.jvm.functions.Function1<kotlin.collections.List<kotlin.String>, kotlin.Unit> {
  override operator fun invoke(it: kotlin.collections.List<kotlin.String>): kotlin.Unit {
    dialog.setCurrentCheckedItem(guests = it)
    // Assigned before reopening so that the picker receives the just-selected guests.
    dialog.guestList = it
    dialog.showPickUpGuestDialog(selectedList = dialog.guestList)
  }
}
