/*
 * Uses the same keys as the ascending comparator but compares b's key to a's. This reverses the
 * order, so null keys fall last.
 */
package com.torraro.retail.masan.questions.sellThroughQuestion

import com.torraro.retail.masan.adapter.SortOption
import com.torraro.retail.models.sellThroughModel.SubCategoryChild

class SubCategoryChildDescendingComparator(private val option: SortOption?) : Comparator<SubCategoryChild> {
    override fun compare(a: SubCategoryChild, b: SubCategoryChild): Int {
        fun sortKey(item: SubCategoryChild, option: SortOption? = null): Comparable<*>? = when (option) {
            SortOption.ProductGroup -> item.name
            SortOption.ProductCode -> item.code
            SortOption.CheckStock -> item.unit != 0.0 || item.isInputZero()
            SortOption.LowStockOnDay -> item.days
            SortOption.Price -> item.price_unit
            else -> item.name
        }
        // For example, prices 10 and 20 give compareValues(20, 10) > 0, so the item priced 20
        // comes first.
        return compareValues(sortKey(b, option), sortKey(a, option))
    }
}
