/*
 * Maps automatic and manual ranking to the string codes "0" and "1".
 */
package com.torraro.retail.enums

enum class RankingType(val type: String) {
    AUTO("0"),
    MANUAL("1")
}
