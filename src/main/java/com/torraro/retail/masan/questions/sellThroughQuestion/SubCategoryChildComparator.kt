/*
 * Orders items ascending by one field picked by the sort option. A null or unmatched option sorts
 * by name, and compareValues puts null keys first.
 */
package com.torraro.retail.masan.questions.sellThroughQuestion

import com.torraro.retail.masan.adapter.SortOption
import com.torraro.retail.models.sellThroughModel.SubCategoryChild

class SubCategoryChildComparator(private val option: SortOption?) : Comparator<SubCategoryChild> {
    override fun compare(a: SubCategoryChild, b: SubCategoryChild): Int {
        fun sortKey(item: SubCategoryChild, option: SortOption? = null): Comparable<*>? = when (option) {
            SortOption.ProductGroup -> item.name
            SortOption.ProductCode -> item.code
            // CheckStock keys on a Boolean, so false (unit is 0.0 and isInputZero is false) sorts
            // before true.
            SortOption.CheckStock -> item.unit != 0.0 || item.isInputZero()
            SortOption.LowStockOnDay -> item.days
            SortOption.Price -> item.price_unit
            else -> item.name
        }
        return compareValues(sortKey(a, option), sortKey(b, option))
    }
}
