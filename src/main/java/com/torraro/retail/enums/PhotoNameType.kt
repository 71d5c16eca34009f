/*
 * Maps the five photo naming schemes to the string codes "0" through "4".
 */
package com.torraro.retail.enums

enum class PhotoNameType(val type: String) {
    DEFAULT("0"),
    TIMESTAMP_DAY("1"),
    TIMESTAMP_DAY_HOUR("2"),
    USERNAME_USERID("3"),
    STORENAME_STOREID("4")
}
