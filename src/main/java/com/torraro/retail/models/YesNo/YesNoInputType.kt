/*
 * Pairs each yes/no input source with the string code held in type.
 */
package com.torraro.retail.models.YesNo

enum class YesNoInputType(val type: String) {
    ITEM_LIST("1"),
    ITEM_ADDED_BY_USER("2")
}
