/*
 * Pairs each message condition kind with its string code.
 */
package com.torraro.retail.models

enum class MessageConditionType(val type: String) {
    PRODUCT_MANAGEMENT("1"),
    BASED_ON_TASK_INPUT("2")
}
