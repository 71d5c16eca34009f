/*
 * Spinner listener that maps the chosen store name back to its StoreModel. It records that store's
 * storelocationid on the dialog and rebuilds the corporate spinner from the store's
 * corporateModels.
 */
package com.torraro.retail.dialog

import com.torraro.retail.models.StoreModel

class RequestTimeOffStoreItemListener internal constructor(
  private val storeModels: kotlin.collections.List<StoreModel>?,
  private val storeNames: kotlin.collections.List<kotlin.String>,
  private val dialog: RequestTimeOffDialog
) : android.widget.AdapterView.OnItemSelectedListener {
  override fun onNothingSelected(parent: android.widget.AdapterView<*>?): kotlin.Unit {
  }

  override fun onItemSelected(
    parent: android.widget.AdapterView<*>?,
    view: android.view.View?,
    position: kotlin.Int,
    id: kotlin.Long
  ): kotlin.Unit {
    if (storeModels != null) {
      // Matching is by name, so with duplicate names the first store wins; no match, or null
      // storeModels, leaves the dialog unchanged.
      val storeModel: StoreModel? = storeModels.firstOrNull { it.location_name == storeNames[position] }
      if (storeModel != null) {
        dialog.selectedStoreId = storeModel.storelocationid
        dialog.initSpinnerCorporates(corporateModels = storeModel.corporateModels)
      }
    }
  }
}
