/*
 * Maps the default, Italian and French number formats to the codes "0", "1" and "2".
 */
package com.torraro.retail.enums

enum class NumberFormatType(val type: String) {
    DEFAULT("0"),
    ITALY("1"),
    FRANCE("2")
}
