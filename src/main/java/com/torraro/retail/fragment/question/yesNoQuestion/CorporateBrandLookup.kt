/*
 * Maps a brand name to its SubCategoryChild and hands it to itemClick; a null name passes null.
 */
package com.torraro.retail.fragment.question.yesNoQuestion

import com.torraro.retail.models.sellThroughModel.SubCategoryChild

class CorporateBrandLookup(
    private val itemClick: (SubCategoryChild?) -> Unit,
    private val sources: List<SubCategoryChild>
) : Function1<String?, Unit> {
    override fun invoke(brandName: String?) {
        if (brandName == null) {
            itemClick.invoke(null)
            return
        }
        // An unknown brand name is ignored
        sources.find { it.cBrandName == brandName }
            ?.let { itemClick.invoke(it) }
    }
}
