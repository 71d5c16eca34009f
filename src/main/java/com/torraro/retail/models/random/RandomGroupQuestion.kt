/*
 * A tree node for grouped questions. childs nests more nodes of the same type, ids lists the
 * entries, and is_random arrives as a string flag.
 */
package com.torraro.retail.models.random

import com.google.gson.annotations.SerializedName

class RandomGroupQuestion {

    companion object

    @SerializedName("childs")
    var childs: List<RandomGroupQuestion>? = null

    @SerializedName("english_name")
    var englishName: String? = null
        private set

    @SerializedName("ids")
    var ids: List<String>? = null

    @SerializedName("is_random")
    private var isRandom: String? = null

    @SerializedName("name")
    var name: String? = null
        private set

    /**
     * Returns true only for the exact string "1"; "0", "true" or a missing key (null) all give
     * false.
     */
    fun isRandom(): Boolean {
        return isRandom == "1"
    }
}
