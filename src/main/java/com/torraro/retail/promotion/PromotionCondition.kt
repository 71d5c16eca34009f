/*
 * Maps each comparison kind to the string that a promotion stores as its ratio type.
 */
package com.torraro.retail.promotion

enum class PromotionCondition(val type: String) {
    LESS_THAN("<"),
    LESS_THAN_OR_EQUAL("<="),
    MORE_THAN(">"),
    MORE_THAN_OR_EQUAL(">="),
    BETWEEN("from_to");
}
