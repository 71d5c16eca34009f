/*
 * Finds the SubCategoryChild whose vmTypeName equals the given name and hands it to itemClick; a
 * null name passes null.
 */
package com.torraro.retail.fragment.question.yesNoQuestion

import com.torraro.retail.models.sellThroughModel.SubCategoryChild

class VmTypeLookup(
    private val itemClick: (SubCategoryChild?) -> Unit,
    private val sources: List<SubCategoryChild>
) : Function1<String?, Unit> {
    override fun invoke(typeName: String?) {
        if (typeName == null) {
            itemClick.invoke(null)
            return
        }
        // An unknown type name is ignored
        sources.find { it.vmTypeName.equals(typeName) }
            ?.let { itemClick.invoke(it) }
    }
}
