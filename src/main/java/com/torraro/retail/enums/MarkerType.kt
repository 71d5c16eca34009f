/*
 * Lists five map marker styles as plain constants with no attached value.
 */
package com.torraro.retail.enums

enum class MarkerType {
    DEFAULT,
    PHOTO,
    USER,
    NUMBER,
    NUMBER_AND_POINT
}
