/*
 * Gives the four image or text, single or multi modes the codes "0" to "3".
 */
package com.torraro.retail.enums

enum class ClickMapType(val type: String) {
    IMAGE_SINGLE("0"),
    IMAGE_MULTI("1"),
    TEXT_SINGLE("2"),
    TEXT_MULTI("3")
}
