/*
 * Serializable reason entry with a read-only id and text, plus a mutable isChecked flag that
 * starts false.
 */
package com.torraro.retail.models.Timeline

import java.io.Serializable

class ReasonModel : Serializable {
    var id: String? = null
        private set

    var reason: String? = null
        private set

    var isChecked = false

    companion object
}
