/*
 * Holds the "is_finish" JSON value as a string; Gson fills the private field, read only through
 * isFinish().
 */
package com.torraro.retail.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class EndModel : Serializable {

    @SerializedName("is_finish")
    private var isFinish: String? = null
    fun isFinish(): String? {
        return isFinish
    }

    companion object
}
