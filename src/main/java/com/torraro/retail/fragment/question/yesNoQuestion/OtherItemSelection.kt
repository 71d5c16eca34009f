/*
 * Pairs a non-null value with otherName as an OtherItem for itemClick; a null value sends null.
 */
package com.torraro.retail.fragment.question.yesNoQuestion

import com.torraro.retail.models.OtherItem

class OtherItemSelection(
    private val itemClick: (OtherItem?) -> Unit,
    private val otherName: String
) : Function1<String?, Unit> {
    override fun invoke(value: String?) {
        value?.let { itemClick.invoke(OtherItem(otherName, value)) }
            ?: itemClick.invoke(null)
    }
}
