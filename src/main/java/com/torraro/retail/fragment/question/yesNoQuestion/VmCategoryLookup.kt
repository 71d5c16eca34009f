/*
 * Finds the SubCategoryChild whose vmCategoryId equals the given id and hands it to itemClick; a
 * null id passes null.
 */
package com.torraro.retail.fragment.question.yesNoQuestion

import com.torraro.retail.models.sellThroughModel.SubCategoryChild

class VmCategoryLookup(
    private val itemClick: (SubCategoryChild?) -> Unit,
    private val sources: List<SubCategoryChild>
) : Function1<String?, Unit> {
    override fun invoke(categoryId: String?) {
        if (categoryId == null) {
            itemClick.invoke(null)
            return
        }
        // An unknown category id is ignored
        sources.find { it.vmCategoryId == categoryId }
            ?.let { itemClick.invoke(it) }
    }
}
