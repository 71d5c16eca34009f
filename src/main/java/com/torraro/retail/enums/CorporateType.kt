/*
 * Assigns the category, subcategory and two segment levels the codes "1" to "4".
 */
package com.torraro.retail.enums

enum class CorporateType(val type: String) {
    CBRAND_CATEGORY("1"),
    CBRAND_SUBCATEGORY("2"),
    CBRAND_SEGMENT1("3"),
    CBRAND_SEGMENT2("4")
}
