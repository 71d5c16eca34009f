/*
 * Lists the three sort directions, with NONE meaning unsorted, as plain constants.
 */
package com.torraro.retail.enums

enum class NumberSortType {
    NONE, DECREASE, INCREASE
}
