package com.torraro.retail.models.dynamicmessage

/**
 * Kind of a dynamic message item (DynamicMessageItem.type): FIX shows the item's own value,
 * DYNAMIC is resolved per checked-in store from the dynamic store list.
 */
enum class DynamicListType(val type: String) {
    FIX("1"),
    DYNAMIC("2")
}
