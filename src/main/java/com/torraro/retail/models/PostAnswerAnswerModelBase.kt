/*
 * Open Serializable base class holding two Doubles, both null until set.
 */
package com.torraro.retail.models

import java.io.Serializable

open class PostAnswerAnswerModelBase : Serializable {
    var numberD: Double? = null

    var unit_box: Double? = null

    constructor() : super() {}
}
