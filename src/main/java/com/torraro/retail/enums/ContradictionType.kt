/*
 * Assigns the four contradiction checks the string codes "1" through "4".
 */
package com.torraro.retail.enums

enum class ContradictionType(val type: String) {
    SINGLE_CHOICE_SCORE("1"),
    COMPARE_NUMBER("2"),
    MATRIX_SCORE("3"),
    MATRIX_CONTAINS("4")
}
