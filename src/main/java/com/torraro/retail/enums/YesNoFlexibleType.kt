/*
 * Assigns distinct Int codes 1 through 13 in order, one per answer input kind.
 */
package com.torraro.retail.enums

enum class YesNoFlexibleType(var type: Int) {
    YES_NO(1),
    PRICE(2),
    NUMBER(3),
    SHORT_TEXT(4),
    LONG_TEXT(5),
    DEPLOYMENT(6),
    STATUS(7),
    PHOTO(8),
    PRODUCT(9),
    DATE(10),
    SINGLE_CHOICE(11),
    MULTIPLE_CHOICE(12),
    SINGLE_CHOICE_DROPDOWN(13)
}
