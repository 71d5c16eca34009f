/*
 * Pairs vertical filter choices with string codes; the mutable type is shared app-wide.
 */
package com.torraro.retail.models

enum class FilterVerticalType(var type: String) {
    QUOTA("1"),
    USER("4"),
    MANAGER("2");

}
