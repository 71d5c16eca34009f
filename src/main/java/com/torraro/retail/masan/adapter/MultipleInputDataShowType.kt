package com.torraro.retail.masan.adapter

/**
 * Row look of the order adapters, chosen once per question: order entry or confirmation, with or
 * without the product image (question show "4").
 */
enum class MultipleInputDataShowType {
    TYPE_ORDER_WITH_IMAGE,
    TYPE_ORDER_WITHOUT_IMAGE,
    TYPE_CONFIRM_WITH_IMAGE,
    TYPE_CONFIRM_WITHOUT_IMAGE
}
