/*
 * Callback pair telling a caller that a dialog was dismissed or confirmed.
 */
package com.torraro.retail.interfaces

interface IDialogDismiss {
    fun onDismiss()
    fun onConfirm()
}
