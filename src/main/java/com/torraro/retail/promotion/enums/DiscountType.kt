/*
 * String codes for discount kinds; isPercentage checks unitGift against PERCENTAGE.
 */
package com.torraro.retail.promotion.enums

enum class DiscountType(val type: String) {
    AMOUNT("2"), PERCENTAGE("3")
}
