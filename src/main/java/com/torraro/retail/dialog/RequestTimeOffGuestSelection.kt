/*
 * Callback that takes the chosen guest groups and passes them to setCurrentCheckedItem. It then
 * stores them as the dialog's guestList and calls showPickUpGuestDialog with guestList, which
 * already holds the new list.
 */
package com.torraro.retail.dialog

import com.torraro.retail.calendar.dialog.GuestGroupModel
import kotlin.jvm.internal.Lambda

internal class RequestTimeOffGuestSelection(private val dialog: RequestTimeOffDialog) : Lambda<kotlin.Unit>(1), kotlin.jvm.functions.Function1<kotlin.collections.MutableList<GuestGroupModel>, kotlin.Unit> {
  override operator fun invoke(it: kotlin.collections.MutableList<GuestGroupModel>): kotlin.Unit {
    dialog.setCurrentCheckedItem(list = it)
    dialog.guestList = it
    dialog.showPickUpGuestDialog(list = dialog.guestList)
  }
}
