/*
 * Holds a tapped click-map point and its comment; the coordinates are fixed by the constructor,
 * while the comment stays writable.
 */
package com.torraro.retail.models

open class ClickMapPoint {
    var xPos: Float? = null
        private set

    var yPos: Float? = null
        private set

    var comment: String? = null

    constructor(xPos: Float? = null, yPos: Float? = null, comment: String? = null) {
        this.xPos = xPos
        this.yPos = yPos
        this.comment = comment
    }
}
