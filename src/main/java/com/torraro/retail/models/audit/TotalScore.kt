/*
 * Holds a score and its color as strings, which Gson fills from the score and color keys, while
 * private setters leave other code read-only access.
 */
package com.torraro.retail.models.audit

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class TotalScore : Serializable {
    @SerializedName("score")
    var score: String? = null
        private set

    @SerializedName("color")
    var color: String? = null
        private set

    companion object
}
