/*
 * Selection listener for an AdapterView such as a spinner; both callbacks have empty bodies, so
 * selections cause no action here.
 */
package com.torraro.retail.dialog

class RequestTimeOffStartTimeItemListener internal constructor() : android.widget.AdapterView.OnItemSelectedListener {
  override fun onNothingSelected(parent: android.widget.AdapterView<*>?): kotlin.Unit {
  }

  override fun onItemSelected(
    parent: android.widget.AdapterView<*>?,
    view: android.view.View?,
    position: kotlin.Int,
    id: kotlin.Long
  ): kotlin.Unit {
  }
}
