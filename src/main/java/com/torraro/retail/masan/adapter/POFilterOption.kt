/*
 * Holds the optional product-filter choices for a purchase-order list: a name, brand, catalogue,
 * sub-catalogue and several VM fields, plus two OtherItem selections.
 */
package com.torraro.retail.masan.adapter

import com.torraro.retail.models.OtherItem

data class POFilterOption(
    var name: String? = null,
    var cBrandId: String? = null,
    var catalogueId: String? = null,
    var subCatalogueId: String? = null,
    var vmTypeId: String? = null,
    var other1: OtherItem? = null,
    var other2: OtherItem? = null,
    var vmCategoryId: String? = null,
    var vmOption1: String? = null,
    var vmOption2: String? = null
)
