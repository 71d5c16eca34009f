package com.torraro.retail.masan.adapter

/**
 * Sort keys of the product order lists. UNIT, DAYS, NAME, PRICE and CATALOGUE sort the sell-through
 * and multi-price lists; ProductGroup, ProductCode, CheckStock, LowStockOnDay and Price are the
 * options of the SubCategoryChild comparators.
 */
enum class SortOption {
    UNIT,
    DAYS,
    NAME,
    PRICE,
    CATALOGUE,
    ProductGroup,
    ProductCode,
    CheckStock,
    LowStockOnDay,
    Price
}
